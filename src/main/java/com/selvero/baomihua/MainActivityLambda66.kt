package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class MainActivityLambda66(private val meRoute: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        // Always sets the route to "couponsFromActivity", whatever screen was showing before.
        MainActivityOnCreate12.setMeRoute(meRoute, "couponsFromActivity")
    }
}
