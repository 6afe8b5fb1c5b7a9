package com.selvero.baomihua

/**
 * No-op callback that ignores the value it receives.
 */
internal object ServiceOrderOpenOrderNoOp : (String) -> Unit {
    override fun invoke(value: String) {
    }
}
