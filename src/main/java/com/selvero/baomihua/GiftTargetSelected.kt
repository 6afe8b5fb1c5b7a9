/*
 * Stores a gift target name and raises the show-gift flag.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class GiftTargetSelected(
    private val giftTargetNameDelegate: MutableState<String>,
    private val showGiftDelegate: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(name: String) {
        // A blank or whitespace-only name falls back to a fixed default name.
        giftTargetNameDelegate.value = name.ifBlank { "圈子作者" }
        showGiftDelegate.value = true
    }
}
