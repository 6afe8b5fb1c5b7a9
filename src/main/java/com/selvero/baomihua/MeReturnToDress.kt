/*
 * Restores the stored return route as the me route, defaulting to "dress" when blank, then clears
 * it so it applies once.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class MeReturnToDress(
    private val meReturnRouteDelegate: MutableState<String>,
    private val meRouteDelegate: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        meRouteDelegate.value = meReturnRouteDelegate.value.ifBlank { "dress" }
        meReturnRouteDelegate.value = ""
    }
}
