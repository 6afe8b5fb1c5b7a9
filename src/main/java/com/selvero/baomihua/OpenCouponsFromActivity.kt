package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class OpenCouponsFromActivity(private val meRoute: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        // Always sets the route to "couponsFromActivity", whatever screen was showing before.
        MainActivityStates.setMeRoute(meRoute, "couponsFromActivity")
    }
}
