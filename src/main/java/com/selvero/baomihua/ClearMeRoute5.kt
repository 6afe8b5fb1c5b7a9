/*
 * No-argument callback that sets the shared route state back to null.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class ClearMeRoute5(
    private val meRouteDelegate: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        meRouteDelegate.value = null
    }
}
