/*
 * No-argument callback that sets the shared login flag to true.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class ShowLogin55(
    private val showLoginDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showLoginDelegate.value = true
    }
}
