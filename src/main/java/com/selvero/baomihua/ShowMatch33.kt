/*
 * Sets showMatch to true; calling it while it is already true changes nothing.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class ShowMatch33(
    private val showMatch: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMatch.value = true
    }
}
