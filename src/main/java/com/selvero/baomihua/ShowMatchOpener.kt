/*
 * Sets the show-match flag to true; nothing in this class resets it.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class ShowMatchOpener(
    private val showMatchDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showMatchDelegate.value = true
    }
}
