/*
 * Places an order for one service using the current quantity and note, keeps the returned order
 * and reports failures through the tip state.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal suspend fun placeServiceOrder(
    session: SessionStore,
    service: ServiceRow,
    qtyState: MutableIntState,
    noteState: MutableState<String>,
    lastOrderState: MutableState<OrderRow?>,
    tipState: MutableState<String>,
    busyState: MutableState<Boolean>
) {
    try {
        val row = ApiClient.createOrder(
            session.token,
            serviceId = service.id,
            quantity = qtyState.intValue,
            note = noteState.value
        )
        lastOrderState.value = row
        tipState.value = ""
        // If this refresh throws, the catch still sets a tip even though lastOrderState already
        // holds the new order.
        session.refreshWallet()
    } catch (e: Throwable) {
        tipState.value = e.message ?: "下单失败"
    } finally {
        busyState.value = false
    }
}
