package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class MainActivityLambda76(
    private val orderServiceId: MutableState<String>,
    private val orderBackRoute: MutableState<String>,
    private val meRoute: MutableState<String?>
) : (String) -> Unit {
    /**
     * The back route is always "orderService", whatever the caller. The id and back route are set
     * before routing to "orderDetail".
     */
    override fun invoke(id: String) {
        MainActivityOnCreate12.setOrderServiceId(orderServiceId, id)
        MainActivityOnCreate12.setOrderBackRoute(orderBackRoute, "orderService")
        MainActivityOnCreate12.setMeRoute(meRoute, "orderDetail")
    }
}
