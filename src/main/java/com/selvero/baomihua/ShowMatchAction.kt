/*
 * Function object that raises the showMatch flag to show the match UI.
 */
package com.selvero.baomihua

internal class ShowMatchAction(
  private val showMatch: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    showMatch.value = true
  }
}
