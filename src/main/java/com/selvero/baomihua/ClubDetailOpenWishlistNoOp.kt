package com.selvero.baomihua

/**
 * No-op callback without arguments; calling it changes no state.
 */
internal object ClubDetailOpenWishlistNoOp : () -> Unit {
    override fun invoke() = Unit
}
