/*
 * Keeps a VideoView in step with the pager, so it plays only while its page is current and pauses
 * otherwise.
 */
package com.selvero.baomihua

import android.widget.VideoView
import androidx.compose.foundation.pager.PagerState

internal class CircleVideoFeedPlaybackSync(
    private val page: Int,
    private val pager: PagerState,
) : (VideoView) -> Unit {
    override fun invoke(view: VideoView) {
        if (page == pager.currentPage) {
            // The isPlaying checks skip views that are already in the wanted state.
            if (!view.isPlaying) view.start()
        } else if (view.isPlaying) {
            view.pause()
        }
    }
}
