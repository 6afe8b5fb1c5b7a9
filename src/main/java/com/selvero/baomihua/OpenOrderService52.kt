/*
 * Callback taking an id, which it saves into the order service id state before switching the
 * shared route to "orderService".
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class OpenOrderService52(
    private val orderServiceIdDelegate: MutableState<String>,
    private val meRouteDelegate: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        orderServiceIdDelegate.value = id
        meRouteDelegate.value = "orderService"
    }
}
