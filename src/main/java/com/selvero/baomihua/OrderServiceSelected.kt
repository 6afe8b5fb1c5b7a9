package com.selvero.baomihua

internal class OrderServiceSelected(
  private val orderServiceId: androidx.compose.runtime.MutableState<String>,
  private val meRoute: androidx.compose.runtime.MutableState<String?>,
) : (String) -> Unit {
  override fun invoke(id: String) {
    // Sets the id before switching route. The back route is left unchanged.
    orderServiceId.value = id
    meRoute.value = "orderService"
  }
}
