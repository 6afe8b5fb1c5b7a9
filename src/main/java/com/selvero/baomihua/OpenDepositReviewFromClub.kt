package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class OpenDepositReviewFromClub(
    private val meReturnRouteDelegate: MutableState<String>,
    private val meRouteDelegate: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // The return route is always "club" and is set before the route changes.
        meReturnRouteDelegate.value = "club"
        meRouteDelegate.value = "depositReview"
    }
}
