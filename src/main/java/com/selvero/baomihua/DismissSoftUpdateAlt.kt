/*
 * Callable with the same effect: it sets the shared soft update state to null.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

class DismissSoftUpdateAlt(private val softUpdate: MutableState<AppUpdateInfo?>) : () -> Unit {
    override fun invoke() {
        softUpdate.value = null
    }
}
