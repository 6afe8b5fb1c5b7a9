package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class OpenTournamentFromActivity(
    private val meRouteDelegate: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Sets the "FromActivity" variant directly, the same value ActivityBoardRouteSelection gives
        // "tournament".
        meRouteDelegate.value = "tournamentFromActivity"
    }
}
