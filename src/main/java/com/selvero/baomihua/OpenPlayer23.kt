/*
 * Opens the player screen for a uid by setting meRoute to "player".
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class OpenPlayer23(
    private val playerProviderId: MutableState<String>,
    private val giftTargetName: MutableState<String>,
    private val meRoute: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(uid: String) {
        playerProviderId.value = uid
        // The raw uid also becomes giftTargetName; no display name is looked up here.
        giftTargetName.value = uid
        meRoute.value = "player"
    }
}
