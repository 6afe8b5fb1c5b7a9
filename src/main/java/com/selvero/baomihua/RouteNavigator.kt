/*
 * Dispatches a route string. It clears the saved return route, matches one prefix and several
 * fixed names to set filters, flags or the me route, and launches a view intent for "admin". Any
 * unmatched string becomes the me route as is.
 */
package com.selvero.baomihua

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState

internal class RouteNavigator(
    private val session: SessionStore,
    private val activity: MainActivity,
    private val meReturnRouteDelegate: MutableState<String>,
    private val orderStatusFilterDelegate: MutableState<String>,
    private val meRouteDelegate: MutableState<String?>,
    private val showMatchDelegate: MutableState<Boolean>,
    private val showLoginDelegate: MutableState<Boolean>,
    private val playerProviderIdDelegate: MutableState<String>,
    private val giftTargetNameDelegate: MutableState<String>,
    private val editingServiceIdDelegate: MutableState<String>,
    private val showPublishServiceDelegate: MutableState<Boolean>,
    private val showPublishRequestDelegate: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(target: String) {
        // Cleared first so that a return route left over from an earlier jump is not reused by the
        // MeReturnTo callbacks.
        meReturnRouteDelegate.value = ""
        when {
            // For example, "orders:paid" sets the status filter to "paid" and the me route to
            // "orders"; "orders:" yields an empty filter.
            target.startsWith("orders:") -> {
                orderStatusFilterDelegate.value = target.removePrefix("orders:")
                meRouteDelegate.value = "orders"
            }
            target == "messages" -> meRouteDelegate.value = "messagesCenter"
            target == "match" -> showMatchDelegate.value = true
            target == "login" -> showLoginDelegate.value = true
            // Opens the user's own player page, falling back to fixed values when the session
            // account id or user name is blank.
            target == "playerSelf" -> {
                playerProviderIdDelegate.value = session.accountId.ifBlank { "player" }
                giftTargetNameDelegate.value = session.userName.ifBlank { "陪玩师" }
                meRouteDelegate.value = "player"
            }
            // Empties the editing service id before raising the publish-service flag.
            target == "publishService" -> { editingServiceIdDelegate.value = ""; showPublishServiceDelegate.value = true }
            target == "publishRequest" -> showPublishRequestDelegate.value = true
            target == "admin" -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/admin/")))
            else -> meRouteDelegate.value = target
        }
    }
}
