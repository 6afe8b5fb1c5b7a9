/*
 * Leaves any Me subpage by nulling meRoute and clears the order status filter that an "orders:"
 * route may have set.
 */
package com.selvero.baomihua

internal class ResetMeRouteAndFilter(
  private val meRoute: androidx.compose.runtime.MutableState<String?>,
  private val orderStatusFilter: androidx.compose.runtime.MutableState<String>,
) : () -> Unit {
  override fun invoke() {
    meRoute.value = null
    orderStatusFilter.value = ""
  }
}
