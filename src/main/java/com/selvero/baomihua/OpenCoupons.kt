package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class OpenCoupons(
    private val meRoute: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // The return route is not set here, so any earlier value still applies.
        meRoute.value = "coupons"
    }
}
