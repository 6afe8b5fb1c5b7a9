package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class GroupChatDraftLambda(private val draft: MutableState<String>) : Function1<String, Unit> {
    /**
     * Each call replaces the whole group draft with the given text, unchanged.
     */
    override fun invoke(it: String) = writeGroupDraft(draft, it)
}
