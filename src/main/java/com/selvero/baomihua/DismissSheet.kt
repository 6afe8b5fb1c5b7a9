/*
 * Click handler that only sets the sheet state to null and leaves every other state untouched.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

class DismissSheet(
    private val sheetDelegate: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        sheetDelegate.value = null
    }
}
