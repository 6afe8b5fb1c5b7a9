/*
 * Function object that writes each reported top value into the shared homeTop state.
 */
package com.selvero.baomihua

internal class HomeTopUpdater(
  private val homeTop: androidx.compose.runtime.MutableIntState,
) : (Int) -> Unit {
  override fun invoke(top: Int) {
    homeTop.intValue = top
  }
}
