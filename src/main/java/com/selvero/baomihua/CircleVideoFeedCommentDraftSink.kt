/*
 * Writes each new text value directly into the shared comment draft, replacing the earlier text.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class CircleVideoFeedCommentDraftSink(
    private val commentDraft: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        commentDraft.value = it
    }
}
