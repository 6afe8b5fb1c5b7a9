/*
 * Stores the selected club id, then sets the me route to "club" in the same call.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class ClubSelected(
    private val clubIdDelegate: MutableState<String>,
    private val meRouteDelegate: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(id: String) {
        clubIdDelegate.value = id
        meRouteDelegate.value = "club"
    }
}
