/*
 * Creates a VideoView for a slide, points it at the slide's media URL, and starts looped playback
 * once the media is prepared.
 */
package com.selvero.baomihua

import android.content.Context
import android.net.Uri
import android.widget.VideoView

internal class CircleVideoFeedVideoFactory(
    private val slide: CircleVideoSlide,
) : (Context) -> VideoView {
    override fun invoke(ctx: Context): VideoView = VideoView(ctx).apply {
        setVideoURI(Uri.parse(slide.mediaUrl))
        setOnPreparedListener { mp ->
            mp.isLooping = true
            // Playback starts only inside the prepared listener, so it begins after the source is
            // ready.
            start()
        }
    }
}
