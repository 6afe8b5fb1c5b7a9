/*
 * Maps a home route string to UI state; one group of six targets is routed differently depending
 * on the current home top index.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class HomeRouteSelected(
    private val showMatchDelegate: MutableState<Boolean>,
    private val tabDelegate: MutableIntState,
    private val homeTopDelegate: MutableIntState,
    private val meRouteDelegate: MutableState<String?>,
    private val homeSheetReturnDelegate: MutableState<String?>,
    private val homeSheetDelegate: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(target: String) {
        // With home top at 5 these six targets open as a me route; otherwise, e.g. "daily" at
        // index 2, the home sheet becomes "daily", its return is cleared and the me route is set
        // to null.
        when (target) {
            "match" -> showMatchDelegate.value = true
            "messagesTab" -> { tabDelegate.value = 3 }
            "activity", "tournament", "loot", "daily", "dress", "coupons" ->
                if (homeTopDelegate.value == 5) meRouteDelegate.value = target
                else { homeSheetReturnDelegate.value = null; homeSheetDelegate.value = target; meRouteDelegate.value = null }
            else -> meRouteDelegate.value = target
        }
    }
}
