package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class OpenOrderDetailFromService(
    private val orderServiceId: MutableState<String>,
    private val orderBackRoute: MutableState<String>,
    private val meRoute: MutableState<String?>
) : (String) -> Unit {
    /**
     * The back route is always "orderService", whatever the caller. The id and back route are set
     * before routing to "orderDetail".
     */
    override fun invoke(id: String) {
        MainActivityStates.setOrderServiceId(orderServiceId, id)
        MainActivityStates.setOrderBackRoute(orderBackRoute, "orderService")
        MainActivityStates.setMeRoute(meRoute, "orderDetail")
    }
}
