/*
 * Opens orderDetail for a service id and sets the back route to "orders", whereas
 * OpenOrderDetailDirect leaves that route empty.
 */
package com.selvero.baomihua

internal class OpenOrderDetail(
  private val orderServiceId: androidx.compose.runtime.MutableState<String>,
  private val orderBackRoute: androidx.compose.runtime.MutableState<String>,
  private val meRoute: androidx.compose.runtime.MutableState<String?>,
) : (String) -> Unit {
  override fun invoke(serviceId: String) {
    orderServiceId.value = serviceId
    orderBackRoute.value = "orders"
    meRoute.value = "orderDetail"
  }
}
