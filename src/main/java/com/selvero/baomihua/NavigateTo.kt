package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class NavigateTo(
    private val meReturnRoute: MutableState<String>,
    private val meRoute: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(route: String) {
        // Any route opened here returns to orders through ApplyMeReturnRoute.
        meReturnRoute.value = "orders"
        meRoute.value = route
    }
}
