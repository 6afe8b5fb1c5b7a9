package com.selvero.baomihua

/**
 * No-op string callback; the argument is discarded and nothing changes.
 */
internal object ClubDetailOpenMemberNoOp : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
