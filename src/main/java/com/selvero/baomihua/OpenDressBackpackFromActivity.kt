package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class OpenDressBackpackFromActivity(
    private val meReturnRoute: MutableState<String>,
    private val meRoute: MutableState<String?>
) : () -> Unit {
    /**
     * Stores "dressFromActivity" as the return route before switching meRoute to "dressBackpack".
     */
    override fun invoke() {
        MainActivityStates.setMeReturnRoute(meReturnRoute, "dressFromActivity")
        MainActivityStates.setMeRoute(meRoute, "dressBackpack")
    }
}
