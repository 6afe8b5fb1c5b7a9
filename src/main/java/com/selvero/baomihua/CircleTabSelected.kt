/*
 * Stores the chosen circle sub-tab and forces the main tab index to 1 in the same call.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableIntState

internal class CircleTabSelected(
    private val circleTabDelegate: MutableIntState,
    private val tabDelegate: MutableIntState
) : (Int) -> Unit {
    override fun invoke(tab: Int) {
        circleTabDelegate.value = tab
        tabDelegate.value = 1
    }
}
