package com.selvero.baomihua

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class OrderServiceSelected(
    private val orderServiceIdDelegate: MutableState<String>,
    private val orderBackRouteDelegate: MutableState<String>,
    private val meReturnRouteDelegate: MutableState<String>,
    private val meRouteDelegate: MutableState<String?>,
    private val tabDelegate: MutableIntState
) : (String) -> Unit {
    override fun invoke(id: String) {
        orderServiceIdDelegate.value = id
        // Clearing both return routes drops any return target left by an earlier screen.
        orderBackRouteDelegate.value = ""
        meReturnRouteDelegate.value = ""
        meRouteDelegate.value = "orderService"
        // The main tab always resets to 0.
        tabDelegate.value = 0
    }
}
