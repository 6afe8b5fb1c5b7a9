/*
 * Singleton callback that takes an Int, ignores it and does nothing.
 */
package com.selvero.baomihua

internal object PublishPageNoOp : (Int) -> Unit {
    override fun invoke(p1: Int) = Unit
}
