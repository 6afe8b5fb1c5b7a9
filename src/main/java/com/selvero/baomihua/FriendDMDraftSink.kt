/*
 * Copies each new text value into the shared draft state, replacing the earlier draft.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class FriendDMDraftSink(
    private val draft: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        draft.value = it
    }
}
