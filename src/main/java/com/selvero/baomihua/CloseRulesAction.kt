/*
 * Callable as a plain function; invoking it sets the shared rules flag false.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class CloseRulesAction(
    private val showRules: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showRules.value = false
    }
}
