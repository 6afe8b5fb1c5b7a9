/*
 * Opens the "player" me route for a uid; a blank uid sets the provider id to "worker" and leaves
 * the gift target name unchanged.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class PlayerUidSelected(
    private val playerProviderIdDelegate: MutableState<String>,
    private val giftTargetNameDelegate: MutableState<String>,
    private val meRouteDelegate: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(uid: String) {
        playerProviderIdDelegate.value = uid.ifBlank { "worker" }
        giftTargetNameDelegate.value = uid.ifBlank { giftTargetNameDelegate.value }
        meRouteDelegate.value = "player"
    }
}
