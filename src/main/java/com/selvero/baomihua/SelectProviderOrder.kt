package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class SelectProviderOrder(
    private val orderServiceIdDelegate: MutableState<String>,
    private val orderBackRouteDelegate: MutableState<String>,
    private val meRouteDelegate: MutableState<String?>,
) : (String) -> Unit {
    /**
     * The id and the "provider" back route are written before the route, so readers already find
     * them set.
     */
    override fun invoke(id: String) {
        orderServiceIdDelegate.value = id
        orderBackRouteDelegate.value = "provider"
        meRouteDelegate.value = "orderDetail"
    }
}
