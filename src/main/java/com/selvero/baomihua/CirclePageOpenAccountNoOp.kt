package com.selvero.baomihua

/**
 * Empty action: invoking it changes no state and returns immediately.
 */
internal object CirclePageOpenAccountNoOp : () -> Unit {
    override fun invoke() {
    }
}
