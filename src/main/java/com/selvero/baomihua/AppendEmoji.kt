/*
 * Click handler that appends e to the body text with no separating space, then sets the sheet
 * state to null.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

class AppendEmoji(
    private val e: String,
    private val bodyDelegate: MutableState<String>,
    private val sheetDelegate: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        bodyDelegate.value = bodyDelegate.value + e
        sheetDelegate.value = null
    }
}
