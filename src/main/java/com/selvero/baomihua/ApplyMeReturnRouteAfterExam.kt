package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class ApplyMeReturnRouteAfterExam(
    private val meReturnRoute: MutableState<String>,
    private val meRoute: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Go back to the saved return route, or to the root when none is set
        val r = meReturnRoute.value
        // A blank saved route, including whitespace only, sends the user to the root.
        meRoute.value = if (r.isBlank()) null else r
        // Cleared after reading, so a repeat call falls back to the root.
        meReturnRoute.value = ""
    }
}
