/*
 * Forwards each text value it receives into the group draft state through writeGroupDraft.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class GroupChatDraftSink(private val draft: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) = writeGroupDraft(draft, it)
}
