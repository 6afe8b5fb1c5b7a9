/*
 * Goes back to the stored return route, or to no subpage if that route is blank, then clears it so
 * it applies once.
 */
package com.selvero.baomihua

internal class ReturnToMeRoute(
  private val meReturnRoute: androidx.compose.runtime.MutableState<String>,
  private val meRoute: androidx.compose.runtime.MutableState<String?>,
) : () -> Unit {
  override fun invoke() {
    meRoute.value = meReturnRoute.value.takeIf { it.isNotBlank() }
    meReturnRoute.value = ""
  }
}
