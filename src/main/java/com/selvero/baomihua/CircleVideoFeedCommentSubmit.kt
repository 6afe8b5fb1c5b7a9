/*
 * Records a submitted comment. It raises the count for one index by one, closes the comment panel
 * by nulling the page and sets a confirmation toast.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class CircleVideoFeedCommentSubmit(
    private val idx: Int,
    private val commentCounts: MutableState<Map<Int, Int>>,
    private val commentPage: MutableState<Int?>,
    private val toast: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        commentCounts.value = commentCounts.value.let { counts ->
            val cur = counts[idx] ?: 22
            counts + (idx to cur + 1)
        }
        commentPage.value = null
        toast.value = "评论已发布"
    }
}
