/*
 * Callback taking an id, which it stores in the club id state before setting the shared route to
 * "club".
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class OpenClub47(
    private val clubIdDelegate: MutableState<String>,
    private val meRouteDelegate: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        clubIdDelegate.value = id
        meRouteDelegate.value = "club"
    }
}
