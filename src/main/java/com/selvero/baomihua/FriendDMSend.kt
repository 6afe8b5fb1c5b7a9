/*
 * Sends the trimmed friend draft as a direct message when invoked as a callback; success clears
 * the draft and reloads the conversation, failure writes the error text to the tip.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FriendDMSend(
    private val scope: CoroutineScope,
    private val draft: MutableState<String>,
    private val session: SessionStore,
    private val peer: ApiClient.FriendRow,
    private val messages: MutableState<List<ApiClient.DirectMessageRow>>,
    private val tip: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val t = readFriendDraft(draft).trim()
        // Whitespace-only drafts send nothing and leave the draft as typed.
        if (t.isEmpty()) return
        scope.launch {
            runCatching { ApiClient.sendDirectMessage(session.token, peer.peerId, t) }
                .onSuccess {
                    // Cleared only after the send succeeds, so a failed send keeps the typed text.
                    writeFriendDraft(draft, "")
                    refreshFriendDM(scope, session, peer, messages, tip)
                }
                .onFailure { e ->
                    writeFriendTip(tip, e.message ?: "发送失败")
                }
        }
    }
}
