package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class MainActivityLambda68(
    private val meReturnRoute: MutableState<String>,
    private val meRoute: MutableState<String?>
) : () -> Unit {
    /**
     * Stores "dressFromActivity" as the return route before switching meRoute to "dressBackpack".
     */
    override fun invoke() {
        MainActivityOnCreate12.setMeReturnRoute(meReturnRoute, "dressFromActivity")
        MainActivityOnCreate12.setMeRoute(meRoute, "dressBackpack")
    }
}
