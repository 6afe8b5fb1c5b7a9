package com.selvero.baomihua

/**
 * Stateless no-op callback; a single shared instance does nothing.
 */
internal object ClubDetailRequireLoginNoOp : () -> Unit {
    override fun invoke() = Unit
}
