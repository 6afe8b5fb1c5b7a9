/*
 * Callback with no arguments that passes the held route state and the fixed value "activity" to
 * MainActivityStates.setMeRoute.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class MainActivityLambda69(
    private val meRoute: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        MainActivityStates.setMeRoute(meRoute, "activity")
    }
}
