package com.selvero.baomihua

/**
 * Empty action: invoking it changes no state and returns immediately.
 */
internal object CirclePageRequireLoginNoOp : () -> Unit {
    override fun invoke() {
    }
}
