package com.selvero.baomihua

/**
 * Ignores its input, for use where a String callback is required.
 */
internal object OrderCenterNoOpStringHandler2 : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
