/*
 * Posts the trimmed group draft to the group when invoked as a callback; success clears the draft
 * and reloads the group messages, failure writes the error text to the tip.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GroupChatSend(
    private val scope: CoroutineScope,
    private val draft: MutableState<String>,
    private val session: SessionStore,
    private val group: ApiClient.ChatGroupRow,
    private val messages: MutableState<List<ApiClient.GroupMessageRow>>,
    private val tip: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val t = readGroupDraft(draft).trim()
        // Whitespace-only drafts send nothing and leave the draft as typed.
        if (t.isEmpty()) return
        scope.launch {
            runCatching { ApiClient.sendGroupMessage(session.token, group.id, t) }
                .onSuccess {
                    // Cleared only after the send succeeds, so a failed send keeps the typed text.
                    writeGroupDraft(draft, "")
                    refreshGroupChat(scope, session, group, messages, tip)
                }
                .onFailure { e ->
                    writeGroupTip(tip, e.message ?: "发送失败")
                }
        }
    }
}
