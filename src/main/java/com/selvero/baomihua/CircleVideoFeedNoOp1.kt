package com.selvero.baomihua

/**
 * Empty action: invoking it changes no state and returns immediately.
 */
internal object CircleVideoFeedNoOp1 : () -> Unit {
    override fun invoke() {
    }
}
