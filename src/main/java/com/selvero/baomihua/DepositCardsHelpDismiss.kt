/*
 * Dismiss callback that hides the help by setting the shared visibility flag to false.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class DepositCardsHelpDismiss(
    private val showHelp: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showHelp.value = false
    }
}
