/*
 * Sets the given me route and records "jury" as the return route that the MeReturnTo callbacks
 * read.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class JuryRouteSelected(
    private val meReturnRouteDelegate: MutableState<String>,
    private val meRouteDelegate: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(route: String) {
        meReturnRouteDelegate.value = "jury"
        meRouteDelegate.value = route
    }
}
