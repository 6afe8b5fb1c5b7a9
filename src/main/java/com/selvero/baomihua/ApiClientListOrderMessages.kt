/*
 * Fetches one order's messages with the caller's token and maps each JSON object, from a bare data
 * array or data.items, to an OrderMessage.
 */
package com.selvero.baomihua

import org.json.JSONArray
import org.json.JSONObject

suspend fun ApiClient.listOrderMessagesRequest(orderId: String, token: String): List<ApiClient.OrderMessage> {
    val data = getJson("/api/orders/$orderId/messages", token).opt("data")
    // Any other data shape, or none at all, yields an empty list.
    val arr = when (data) { is JSONArray -> data; is JSONObject -> data.optJSONArray("items") ?: JSONArray(); else -> JSONArray() }
    return (0 until arr.length()).mapNotNull { i ->
        val o = arr.optJSONObject(i) ?: return@mapNotNull null
        ApiClient.OrderMessage(
            id = o.optString("id"),
            content = o.optString("content"),
            senderName = o.optString("sender_name"),
            senderRole = o.optString("sender_role"),
            kind = o.optString("kind")
        )
    }
}
