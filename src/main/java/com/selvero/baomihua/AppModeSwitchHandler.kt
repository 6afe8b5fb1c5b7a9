/*
 * Switches the session's app mode, then returns to tab zero and clears meRoute so that no Me
 * subpage stays open.
 */
package com.selvero.baomihua

internal class AppModeSwitchHandler(
  private val session: SessionStore,
  private val tab: androidx.compose.runtime.MutableIntState,
  private val meRoute: androidx.compose.runtime.MutableState<String?>,
) : (AppMode) -> Unit {
  override fun invoke(mode: AppMode) {
    session.switchAppMode(mode)
    tab.intValue = 0
    meRoute.value = null
  }
}
