/*
 * Selects main tab index 2 by writing it into the shared tab state.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableIntState

internal class TabTwoSelected(
    private val tabDelegate: MutableIntState
) : () -> Unit {
    override fun invoke() {
        tabDelegate.value = 2
    }
}
