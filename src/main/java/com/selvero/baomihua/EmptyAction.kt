/*
 * Shared no-argument callable that does nothing, usable wherever an action is required.
 */
package com.selvero.baomihua

object EmptyAction : () -> Unit {
    override fun invoke() {}
}
