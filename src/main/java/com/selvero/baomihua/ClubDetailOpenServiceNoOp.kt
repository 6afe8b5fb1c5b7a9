package com.selvero.baomihua

/**
 * No-op string callback: the value is ignored, one shared instance.
 */
internal object ClubDetailOpenServiceNoOp : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
