/*
 * Click handler that inserts an @name mention into the body text, then sets the sheet state to
 * null.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

class MentionUser(
    private val name: String,
    private val bodyDelegate: MutableState<String>,
    private val sheetDelegate: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        val cur = bodyDelegate.value
        val next = if (cur.isBlank()) "@$name" else "$cur @$name"
        // A trailing space is always added, so body "hi" with name "bo" becomes "hi @bo ".
        bodyDelegate.value = "$next "
        sheetDelegate.value = null
    }
}
