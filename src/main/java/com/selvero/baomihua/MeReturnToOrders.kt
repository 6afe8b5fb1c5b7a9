/*
 * Sets the me route to the saved return route, falling back to "orders" when it is blank, then
 * empties the saved value.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class MeReturnToOrders(
    private val meReturnRouteDelegate: MutableState<String>,
    private val meRouteDelegate: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        meRouteDelegate.value = meReturnRouteDelegate.value.ifBlank { "orders" }
        meReturnRouteDelegate.value = ""
    }
}
