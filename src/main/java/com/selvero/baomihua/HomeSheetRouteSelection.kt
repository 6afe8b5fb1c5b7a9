/*
 * Acts as a route callback that writes shared Compose state: sheet routes open that sheet with
 * "activity" as its return, and any other route closes the sheet and sets the me route.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class HomeSheetRouteSelection(
    private val homeSheetReturn: MutableState<String?>,
    private val homeSheet: MutableState<String?>,
    private val meRoute: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(route: String) {
        when (route) {
            "daily",
            "dress",
            "coupons",
            "tournament" -> {
                homeSheetReturn.value = "activity"
                homeSheet.value = route
            }
            "loot" -> {
                homeSheetReturn.value = "activity"
                homeSheet.value = route
            }
            else -> {
                homeSheet.value = null
                homeSheetReturn.value = null
                meRoute.value = route
            }
        }
    }
}
