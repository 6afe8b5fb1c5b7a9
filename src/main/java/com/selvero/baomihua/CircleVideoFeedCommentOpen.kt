/*
 * Marks this page as the one whose comments are open and clears the shared draft, so text from
 * another page does not carry over.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class CircleVideoFeedCommentOpen(
    private val page: Int,
    private val commentPage: MutableState<Int?>,
    private val commentDraft: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        commentPage.value = page
        commentDraft.value = ""
    }
}
