package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class OpenTournamentFromActivity60(
    private val meRouteDelegate: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Sets the "FromActivity" variant directly, the same value NavigateMeRoute59 gives
        // "tournament".
        meRouteDelegate.value = "tournamentFromActivity"
    }
}
