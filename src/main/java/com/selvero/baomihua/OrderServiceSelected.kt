/*
 * Two function objects that record a selected service id and open the orderService page.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class OrderServiceSelected(
  private val orderServiceId: androidx.compose.runtime.MutableState<String>,
  private val meRoute: androidx.compose.runtime.MutableState<String?>,
) : (String) -> Unit {
  override fun invoke(id: String) {
    orderServiceId.value = id
    meRoute.value = "orderService"
  }
}

/**
 * Unlike OrderServiceSelected, this one also clears both the order back route and the Me return
 * route and moves to tab zero. The page therefore opens with no earlier route to restore.
 */
internal class OrderServiceSelectedFromHome(
    private val orderServiceIdDelegate: MutableState<String>,
    private val orderBackRouteDelegate: MutableState<String>,
    private val meReturnRouteDelegate: MutableState<String>,
    private val meRouteDelegate: MutableState<String?>,
    private val tabDelegate: MutableIntState
) : (String) -> Unit {
    override fun invoke(id: String) {
        orderServiceIdDelegate.value = id
        orderBackRouteDelegate.value = ""
        meReturnRouteDelegate.value = ""
        meRouteDelegate.value = "orderService"
        tabDelegate.value = 0
    }
}
