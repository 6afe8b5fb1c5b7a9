package com.selvero.baomihua

/**
 * Empty action: invoking it changes no state and returns immediately.
 */
internal object CirclePageNoOp4 : () -> Unit {
    override fun invoke() {
    }
}
