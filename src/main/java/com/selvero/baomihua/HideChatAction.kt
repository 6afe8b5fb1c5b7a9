/*
 * Sets the shared state flag to false when invoked, hiding the chat.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class HideChatAction(private val showChatState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showChatState.value = false
    }
}
