/*
 * Resets meRoute to null, dropping whatever sub-route was selected before the call.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class ResetMeRoute26(
    private val meRoute: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        meRoute.value = null
    }
}
