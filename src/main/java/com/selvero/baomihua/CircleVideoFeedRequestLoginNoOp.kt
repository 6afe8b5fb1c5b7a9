package com.selvero.baomihua

/**
 * Empty action: invoking it changes no state and returns immediately.
 */
internal object CircleVideoFeedRequestLoginNoOp : () -> Unit {
    override fun invoke() {
    }
}
