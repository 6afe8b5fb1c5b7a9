package com.selvero.baomihua

/**
 * Ignores its input, for use where a String callback is required.
 */
internal object OrderCenterOpenOrderNoOp : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
