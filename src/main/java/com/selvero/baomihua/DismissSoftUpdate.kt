/*
 * Callable that clears the shared soft update state by setting it to null.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

class DismissSoftUpdate(private val softUpdate: MutableState<AppUpdateInfo?>) : () -> Unit {
    override fun invoke() {
        softUpdate.value = null
    }
}
