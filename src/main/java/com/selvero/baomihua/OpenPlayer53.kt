/*
 * Callback taking a uid, which it records in two shared states before setting the route to
 * "player".
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class OpenPlayer53(
    private val playerProviderIdDelegate: MutableState<String>,
    private val giftTargetNameDelegate: MutableState<String>,
    private val meRouteDelegate: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(uid: String) {
        playerProviderIdDelegate.value = uid
        // The gift target name receives the uid itself, unchanged.
        giftTargetNameDelegate.value = uid
        meRouteDelegate.value = "player"
    }
}
