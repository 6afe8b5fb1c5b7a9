/*
 * Resets the shared me route state to null each time it is invoked.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class ClearMeRoute(
    private val meRouteDelegate: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        meRouteDelegate.value = null
    }
}
