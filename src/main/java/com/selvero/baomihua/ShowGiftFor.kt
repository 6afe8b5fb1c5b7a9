package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class ShowGiftFor(
    private val giftTargetName: MutableState<String>,
    private val showGift: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(name: String) {
        // Keep the current target when no name is given
        giftTargetName.value = if (name.isBlank()) giftTargetName.value else name
        // The gift view opens even for a blank name, keeping the previous target.
        showGift.value = true
    }
}
