/*
 * Does nothing when invoked, and fills a slot that needs a callback with no arguments.
 */
package com.selvero.baomihua

internal object ActivityBoardPageNoOp : () -> Unit {
    override fun invoke() {
    }
}
