package com.selvero.baomihua

/**
 * No-op callback without arguments; invoking it has no effect.
 */
internal object ClubDetailOpenOrdersNoOp : () -> Unit {
    override fun invoke() = Unit
}
