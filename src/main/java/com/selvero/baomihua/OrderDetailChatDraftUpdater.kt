/*
 * Copies each edited chat text into the shared chat draft state.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

class OrderDetailChatDraftUpdater(
    private val chatDraft: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        chatDraft.value = value
    }
}
