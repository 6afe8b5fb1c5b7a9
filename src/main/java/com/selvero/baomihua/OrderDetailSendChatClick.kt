/*
 * Handles a send-chat click. The busy flag is set synchronously, before the coroutine that does
 * the sending is launched on the given scope. The sender gets that same flag along with the draft,
 * messages and tip states.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OrderDetailSendChatClick(
    private val scope: CoroutineScope,
    private val busy: MutableState<String>,
    private val session: SessionStore,
    private val orderId: String,
    private val chatDraft: MutableState<String>,
    private val messages: MutableState<List<ApiClient.OrderMessage>>,
    private val tip: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Marks the chat action as in progress; cleared once sending finishes.
        busy.value = "chat"
        scope.launch {
            OrderDetailSendChatSuspend(session, orderId, chatDraft, messages, tip, busy).send()
        }
    }
}
