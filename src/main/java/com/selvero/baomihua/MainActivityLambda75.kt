/*
 * String callback that forwards one uid to two setters, for the player provider id and the gift
 * target name. After that it passes "player" to setMeRoute.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class MainActivityLambda75(
    private val playerProviderId: MutableState<String>,
    private val giftTargetName: MutableState<String>,
    private val meRoute: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(uid: String) {
        MainActivityStates.setPlayerProviderId(playerProviderId, uid)
        // The gift target name setter receives the same raw uid, not a separately looked-up name.
        MainActivityStates.setGiftTargetName(giftTargetName, uid)
        MainActivityStates.setMeRoute(meRoute, "player")
    }
}
