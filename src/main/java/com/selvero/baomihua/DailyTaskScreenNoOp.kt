/*
 * Provides a single callback object that does nothing when invoked.
 */
package com.selvero.baomihua

internal object DailyTaskScreenNoOp : () -> Unit {
    override fun invoke() = Unit
}
