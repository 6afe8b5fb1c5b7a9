/*
 * Opens order detail by storing the order id and setting meRoute to "orderDetail".
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class OpenOrderDetail2(
    private val orderServiceId: MutableState<String>,
    private val orderBackRoute: MutableState<String>,
    private val meRoute: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        orderServiceId.value = id
        // The back route is always "orders", whichever screen made the call.
        orderBackRoute.value = "orders"
        meRoute.value = "orderDetail"
    }
}
