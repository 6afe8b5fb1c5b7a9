/*
 * Sends one named action with the current note for the order, then stores the returned order and
 * clears the tip, or shows the error message; busyState is reset afterwards.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal suspend fun performOrderAction(
    session: SessionStore,
    orderId: String,
    action: String,
    noteState: MutableState<String>,
    orderState: MutableState<OrderRow?>,
    tipState: MutableState<String>,
    busyState: MutableState<String>
) {
    runCatching { ApiClient.orderAction(session.token, orderId, action, noteState.value) }.onSuccess {
        orderState.value = it
        tipState.value = ""
    }.onFailure { tipState.value = it.message ?: "操作失败" }
    busyState.value = ""
}
