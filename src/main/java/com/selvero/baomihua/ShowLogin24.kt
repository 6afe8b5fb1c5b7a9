/*
 * Sets showLogin to true; calling it while it is already true changes nothing.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class ShowLogin24(
    private val showLogin: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showLogin.value = true
    }
}
