/*
 * Callback with no arguments that passes the held login flag and true to
 * MainActivityStates.setShowLogin each time it runs.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class MainActivityLambda74(
    private val showLogin: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        MainActivityStates.setShowLogin(showLogin, true)
    }
}
