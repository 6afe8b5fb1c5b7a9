/*
 * Toggles a like on one page, keeping the liked set, the per-page like count and the toast message
 * in step.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class CircleVideoFeedLikeToggle(
    private val page: Int,
    private val liked: MutableState<Set<Int>>,
    private val likeCounts: MutableState<Map<Int, Int>>,
    private val toast: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Whether the page is already in the liked set decides the direction, so the set and the
        // count always move together.
        if (page in liked.value) {
            liked.value = liked.value - page
            likeCounts.value = likeCounts.value.let { counts ->
                val cur = counts[page] ?: 0
                // The count is clamped at zero, so a page with no entry stays at 0 instead of
                // going to -1.
                counts + (page to maxOf(0, cur - 1))
            }
            toast.value = "已取消点赞"
        } else {
            liked.value = liked.value + page
            likeCounts.value = likeCounts.value.let { counts ->
                val cur = counts[page] ?: 0
                counts + (page to cur + 1)
            }
            toast.value = "已点赞"
        }
    }
}
