package com.selvero.baomihua

internal class ReturnToMeRoute(
  private val meReturnRoute: androidx.compose.runtime.MutableState<String>,
  private val meRoute: androidx.compose.runtime.MutableState<String?>,
) : () -> Unit {
  override fun invoke() {
    // A blank return route becomes null, which closes the sub-page. The return route is then
    // consumed.
    run {
      val destination = meReturnRoute.value.takeIf { it.isNotBlank() }
      meRoute.value = destination
    }
    meReturnRoute.value = ""
  }
}
