/*
 * Does nothing when invoked, so it works as an empty click callback.
 */
package com.selvero.baomihua

internal object DiscoverGridCardNoOp : () -> Unit {
    override fun invoke() {
    }
}
