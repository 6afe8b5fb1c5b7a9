/*
 * Submits an order review and, on success, resets the review form and passes the shared states to
 * reloadOrderDetail. Both success and failure write reviewTip, and busy is cleared at the end
 * either way.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope

class OrderDetailSubmitReview(
    private val session: SessionStore,
    private val orderId: String,
    private val reviewRating: MutableIntState,
    private val reviewDraft: MutableState<String>,
    private val reviewTip: MutableState<String>,
    private val scope: CoroutineScope,
    private val tip: MutableState<String>,
    private val refreshing: MutableState<Boolean>,
    private val order: MutableState<OrderRow?>,
    private val messages: MutableState<List<ApiClient.OrderMessage>>,
    private val reviews: MutableState<List<Pair<String, String>>>,
    private val busy: MutableState<String>,
) {
    suspend fun submit() {
        val result = runCatching {
            ApiClient.submitOrderReview(
                session.token,
                orderId,
                reviewRating.intValue.coerceIn(1, 5),
                reviewDraft.value.ifBlank { "好评" },
            )
        }
        if (result.isSuccess) {
            reviewTip.value = "评价已提交"
            reviewDraft.value = ""
            // Sets the rating back to the top value of 5 for the next review.
            reviewRating.intValue = 5
            reloadOrderDetail(scope, session, tip, refreshing, orderId, order, messages, reviews)
        }
        result.exceptionOrNull()?.let { e -> reviewTip.value = e.message ?: "评价失败" }
        busy.value = ""
    }
}
