/*
 * No-argument callback that sets the shared publish request flag to true.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class ShowPublishRequest46(
    private val showPublishRequestDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPublishRequestDelegate.value = true
    }
}
