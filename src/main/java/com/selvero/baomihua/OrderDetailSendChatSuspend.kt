/*
 * Sends the trimmed chat draft for an order and then updates the shared UI state from the result.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

class OrderDetailSendChatSuspend(
    private val session: SessionStore,
    private val orderId: String,
    private val chatDraft: MutableState<String>,
    private val messages: MutableState<List<ApiClient.OrderMessage>>,
    private val tip: MutableState<String>,
    private val busy: MutableState<String>,
) {
    suspend fun send() {
        val sent = runCatching { ApiClient.sendOrderMessage(session.token, orderId, chatDraft.value.trim()) }
        // On success the draft is cleared and the list is fetched again; a failed refetch leaves
        // the list empty.
        if (sent.isSuccess) {
            chatDraft.value = ""
            messages.value = runCatching { ApiClient.listOrderMessages(session.token, orderId) }.getOrDefault(emptyList())
        }
        // On failure the draft is kept and the tip shows the error message, or a fixed fallback
        // text if there is none.
        sent.exceptionOrNull()?.let { e -> tip.value = e.message ?: "发送失败" }
        busy.value = ""
    }
}
