/*
 * When invoked, passes the slide's name to the supplied gift callback.
 */
package com.selvero.baomihua

internal class CircleVideoFeedGiftAction(
    private val onOpenGift: (String) -> Unit,
    private val slide: CircleVideoSlide,
) : () -> Unit {
    override fun invoke() {
        onOpenGift(slide.name)
    }
}
