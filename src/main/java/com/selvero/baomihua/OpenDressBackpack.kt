/*
 * Opens the dressBackpack page and stores "dress" as the return route, which ReturnToMeRoute later
 * restores.
 */
package com.selvero.baomihua

internal class OpenDressBackpack(
  private val meReturnRoute: androidx.compose.runtime.MutableState<String>,
  private val meRoute: androidx.compose.runtime.MutableState<String?>,
) : () -> Unit {
  override fun invoke() {
    meReturnRoute.value = "dress"
    meRoute.value = "dressBackpack"
  }
}
