/*
 * Starts a message reload in a coroutine on the given scope, so a plain no-argument callback can
 * trigger suspending work without blocking.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OrderDetailLoadMessagesLauncher(
    private val scope: CoroutineScope,
    private val session: SessionStore,
    private val orderId: String,
    private val messages: MutableState<List<ApiClient.OrderMessage>>,
) : () -> Unit {
    override fun invoke() {
        // A new loader is built for each call.
        scope.launch {
            OrderDetailLoadMessages(session, orderId, messages).load()
        }
    }
}
