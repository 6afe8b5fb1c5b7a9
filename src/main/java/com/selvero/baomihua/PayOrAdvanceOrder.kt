/*
 * Chooses one action from the order's paid flag and status and stores it in busyState, then runs
 * it through ApiClient and writes the returned order and a tip into the shared states. An unpaid
 * order is paid from the balance, after which the wallet is refreshed and the order detail is
 * reloaded. A paid order gets its status action sent along with the current note. Cancelled or
 * unknown statuses return before busyState is touched.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal suspend fun payOrAdvanceOrder(
    paid: Boolean,
    status: String,
    busyState: MutableState<String>,
    session: SessionStore,
    row: OrderRow,
    orderState: MutableState<OrderRow?>,
    tipState: MutableState<String>,
    scope: CoroutineScope,
    refreshingState: MutableState<Boolean>,
    orderId: String,
    messagesState: MutableState<List<ApiClient.OrderMessage>>,
    reviewsState: MutableState<List<Pair<String, String>>>,
    noteState: MutableState<String>
) {
    // Unpaid orders are paid first; paid orders move on to the next step of their status.
    val action = when {
        // This is checked before the paid flag, so an unpaid cancelled order is never paid.
        status == "cancelled" -> return
        !paid -> "pay"
        // For example, a paid order with status "accepted" gets "start".
        status == "paid" || status == "accepted" || status == "confirmed" -> "start"
        status == "working" -> "deliver"
        status == "delivered" -> "confirm"
        else -> return
    }
    busyState.value = action
    if (action == "pay") {
        // The payment uses row.id, while the other actions use orderId.
        runCatching { ApiClient.payOrderBalance(session.token, row.id) }.onSuccess {
            orderState.value = it
            tipState.value = "余额支付成功"
            session.refreshWallet()
            reloadOrderDetail(
                scope,
                session,
                tipState,
                refreshingState,
                orderId,
                orderState,
                messagesState,
                reviewsState
            )
        }.onFailure { tipState.value = it.message ?: "支付失败" }
    } else {
        runCatching { ApiClient.orderAction(session.token, orderId, action, noteState.value) }.onSuccess {
            orderState.value = it
            tipState.value = ""
        }.onFailure { tipState.value = it.message ?: "操作失败" }
    }
    // This runs after either branch, because runCatching turns failures into a tip.
    busyState.value = ""
}
