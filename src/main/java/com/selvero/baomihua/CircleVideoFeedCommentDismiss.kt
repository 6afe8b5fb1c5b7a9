/*
 * Sets the shared comment-page state to null, so no page is marked as having its comments open.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class CircleVideoFeedCommentDismiss(
    private val commentPage: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        commentPage.value = null
    }
}
