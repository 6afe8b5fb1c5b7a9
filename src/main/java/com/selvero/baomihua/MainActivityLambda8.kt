/*
 * String callback that passes its argument straight to MainActivityStates.setMeRoute as the route,
 * with no check or filtering.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class MainActivityLambda8(
    private val meRoute: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(it: String) {
        MainActivityStates.setMeRoute(meRoute, it)
    }
}
