/*
 * Callback with no arguments that passes the held route state and null to
 * MainActivityStates.setMeRoute on every call.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class MainActivityLambda87(
    private val meRoute: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        MainActivityStates.setMeRoute(meRoute, null)
    }
}
