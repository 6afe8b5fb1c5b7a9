/*
 * Turns a route string from the Me area into state changes. Most routes set meRoute, some raise
 * dialog flags instead, and one opens a URL through an activity. Every call first clears
 * meReturnRoute, so nothing is left for ReturnToMeRoute to restore.
 */
package com.selvero.baomihua

import android.content.Intent

internal class MeRouteHandler(
  private val session: SessionStore,
  private val activity: MainActivity,
  private val meReturnRoute: androidx.compose.runtime.MutableState<String>,
  private val orderStatusFilter: androidx.compose.runtime.MutableState<String>,
  private val meRoute: androidx.compose.runtime.MutableState<String?>,
  private val showMatch: androidx.compose.runtime.MutableState<Boolean>,
  private val showLogin: androidx.compose.runtime.MutableState<Boolean>,
  private val playerProviderId: androidx.compose.runtime.MutableState<String>,
  private val giftTargetName: androidx.compose.runtime.MutableState<String>,
  private val editingServiceId: androidx.compose.runtime.MutableState<String>,
  private val showPublishService: androidx.compose.runtime.MutableState<Boolean>,
  private val showPublishRequest: androidx.compose.runtime.MutableState<Boolean>,
) : (String) -> Unit {
  override fun invoke(route: String) {
    meReturnRoute.value = ""
    when {
      // Example: "orders:paid" sets the filter to "paid" and opens "orders". A plain "orders"
      // route fails this prefix test and reaches the else branch, which leaves the filter
      // untouched.
      route.startsWith("orders:") -> {
        orderStatusFilter.value = route.removePrefix("orders:")
        meRoute.value = "orders"
      }

      route == "messages" -> meRoute.value = "messagesCenter"
      route == "match" -> showMatch.value = true
      route == "login" -> showLogin.value = true
      route == "playerSelf" -> {
        // A blank account id or user name falls back to a fixed default.
        playerProviderId.value = session.accountId.ifBlank { "player" }
        giftTargetName.value = session.userName.ifBlank { "陪玩师" }
        meRoute.value = "player"
      }

      route == "publishService" -> {
        editingServiceId.value = ""
        showPublishService.value = true
      }

      route == "publishRequest" -> showPublishRequest.value = true
      // Hands the URL to an ACTION_VIEW intent, and meRoute keeps its current value.
      route == "admin" -> activity.startActivity(
        Intent(
          Intent.ACTION_VIEW,
          android.net.Uri.parse("https://app.example/admin/"),
        ),
      )

      else -> meRoute.value = route
    }
  }
}
