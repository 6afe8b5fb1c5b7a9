package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class ReturnToClub(
    private val meRouteDelegate: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Changes only the route; the club id is left as it was.
        meRouteDelegate.value = "club"
    }
}
