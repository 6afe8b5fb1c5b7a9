/*
 * Closes the home sheet, sets the me route to "dressBackpack" and stores "dress" as its return
 * route.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class ResetDressRoutesAction(
    private val homeSheet: MutableState<String?>,
    private val meReturnRoute: MutableState<String>,
    private val meRoute: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        homeSheet.value = null
        meReturnRoute.value = "dress"
        meRoute.value = "dressBackpack"
    }
}
