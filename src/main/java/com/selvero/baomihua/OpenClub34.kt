/*
 * Opens a club by storing its id in clubId, then setting meRoute to "club".
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class OpenClub34(
    private val clubId: MutableState<String>,
    private val meRoute: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        clubId.value = id
        meRoute.value = "club"
    }
}
