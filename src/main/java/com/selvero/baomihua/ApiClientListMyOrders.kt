/*
 * Lists the token holder's orders from offset zero, optionally narrowed by role, and parses each
 * object with ApiClient.orderFromJson.
 */
package com.selvero.baomihua

import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

suspend fun ApiClient.listMyOrdersRequest(token: String, limit: Int, role: String): List<OrderRow> {
    val q = buildString {
        append("/api/orders?limit=").append(limit).append("&offset=0")
        // A blank role sends no role parameter; any other role is URL-encoded.
        if (role.isNotBlank()) append("&role=").append(URLEncoder.encode(role, "UTF-8"))
    }
    val data = getJson(q, token).opt("data")
    val arr = when (data) {
        is JSONArray -> data
        is JSONObject -> data.optJSONArray("items") ?: data.optJSONArray("list") ?: JSONArray()
        else -> JSONArray()
    }
    // Entries that are not JSON objects are dropped.
    return (0 until arr.length()).mapNotNull { i -> arr.optJSONObject(i)?.let { ApiClient.orderFromJson(it) } }
}
