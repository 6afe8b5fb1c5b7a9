/*
 * Clears meRoute to null, so no sub-route stays selected after the call.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class ResetMeRoute17(
    private val meRoute: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        meRoute.value = null
    }
}
