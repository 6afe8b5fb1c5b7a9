/*
 * Opens orderDetail for a service id with an empty back route, whereas OpenOrderDetail sets the
 * route to "orders".
 */
package com.selvero.baomihua

internal class OpenOrderDetailDirect(
  private val orderServiceId: androidx.compose.runtime.MutableState<String>,
  private val orderBackRoute: androidx.compose.runtime.MutableState<String>,
  private val meRoute: androidx.compose.runtime.MutableState<String?>,
) : (String) -> Unit {
  override fun invoke(serviceId: String) {
    orderServiceId.value = serviceId
    orderBackRoute.value = ""
    meRoute.value = "orderDetail"
  }
}
