/*
 * Function object that hides help by clearing the shared flag.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class WoodpeckerHelpDismiss(
    private val showHelp: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showHelp.value = false
    }
}
