/*
 * Requests limit online providers and maps each JSON object to an OnlineProviderRow; data may be
 * an array or hold one under items.
 */
package com.selvero.baomihua

import org.json.JSONArray
import org.json.JSONObject

suspend fun ApiClient.listOnlineProvidersRequest(limit: Int): List<ApiClient.OnlineProviderRow> {
    val data = getJson("/api/providers/online?limit=$limit").opt("data")
    val arr = when (data) { is JSONArray -> data; is JSONObject -> data.optJSONArray("items") ?: JSONArray(); else -> JSONArray() }
    return (0 until arr.length()).mapNotNull { i ->
        val o = arr.optJSONObject(i) ?: return@mapNotNull null
        ApiClient.OnlineProviderRow(
            userId = o.optString("user_id"),
            nickname = o.optString("nickname").ifBlank { o.optString("user_id") },
            status = o.optString("status").ifBlank { "idle" }
        )
    }
}
