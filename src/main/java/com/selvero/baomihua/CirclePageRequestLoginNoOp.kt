package com.selvero.baomihua

/**
 * Empty action: invoking it changes no state and returns immediately.
 */
internal object CirclePageRequestLoginNoOp : () -> Unit {
    override fun invoke() {
    }
}
