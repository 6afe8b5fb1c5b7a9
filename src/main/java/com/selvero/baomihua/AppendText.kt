/*
 * Click handler that adds t to the body text, then sets the sheet state to null.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

class AppendText(
    private val t: String,
    private val bodyDelegate: MutableState<String>,
    private val sheetDelegate: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        val cur = bodyDelegate.value
        // A blank body is replaced rather than kept, so "  " becomes "hi"; otherwise "ok" becomes
        // "ok hi".
        bodyDelegate.value = if (cur.isBlank()) t else "$cur $t"
        sheetDelegate.value = null
    }
}
