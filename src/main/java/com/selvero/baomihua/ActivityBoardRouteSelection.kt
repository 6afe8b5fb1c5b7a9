package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class ActivityBoardRouteSelection(
    private val meRouteDelegate: MutableState<String?>,
) : (String) -> Unit {
    /**
     * Example: "daily" becomes "dailyFromActivity". "club" or any other string, including an empty
     * one, is stored unchanged.
     */
    override fun invoke(route: String) {
        // These pages have a separate "...FromActivity" route when opened from here
        when (route) {
                    "tournament", "loot", "daily", "dress", "coupons" -> meRouteDelegate.value = "${route}FromActivity"
                    else -> meRouteDelegate.value = route
        }
    }
}
