/*
 * Singleton no-argument callback that does nothing when invoked.
 */
package com.selvero.baomihua

/** MastersFeed 使用的空操作回调。 */
object MastersFeedNoOp : () -> Unit {
    override fun invoke() = Unit
}
