/*
 * Stores each string it is called with into the held MutableState, acting as a (String) -> Unit
 * callback.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class SetMeRouteFromString(
    private val meRouteDelegate: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        meRouteDelegate.value = it
    }
}
