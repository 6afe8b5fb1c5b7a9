/*
 * Applies an app-mode change through the session, then returns the tab index to 0 and clears any
 * open me route.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class AppModeSwitched(
    private val session: SessionStore,
    private val tabDelegate: MutableIntState,
    private val meRouteDelegate: MutableState<String?>
) : (AppMode) -> Unit {
    override fun invoke(next: AppMode) {
        session.switchAppMode(next)
        tabDelegate.value = 0
        meRouteDelegate.value = null
    }
}
