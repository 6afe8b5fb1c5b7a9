package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class OpenClubSupport(
    private val meRouteDelegate: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Replaces any current route without saving it as a return target.
        meRouteDelegate.value = "clubSupport"
    }
}
