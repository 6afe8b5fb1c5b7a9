/*
 * Replaces the shared message list with this order's messages, fetched using the session token.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

class OrderDetailLoadMessages(
    private val session: SessionStore,
    private val orderId: String,
    private val messages: MutableState<List<ApiClient.OrderMessage>>,
) {
    suspend fun load() {
        // A failed fetch empties the list instead of throwing.
        messages.value = runCatching { ApiClient.listOrderMessages(session.token, orderId) }.getOrDefault(emptyList())
    }
}
