/*
 * Selects main tab index 3, the same index HomeRouteSelected uses for "messagesTab".
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableIntState

internal class TabThreeSelected(
    private val tabDelegate: MutableIntState
) : () -> Unit {
    override fun invoke() {
        tabDelegate.value = 3
    }
}
