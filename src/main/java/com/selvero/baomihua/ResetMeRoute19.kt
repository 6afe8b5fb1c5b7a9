/*
 * Sets meRoute to null; calling it again when already null changes nothing.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class ResetMeRoute19(
    private val meRoute: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        meRoute.value = null
    }
}
