/*
 * Ignores its string argument, giving a gift callback that does nothing.
 */
package com.selvero.baomihua

internal object CircleVideoFeedOpenGiftNoOp : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
