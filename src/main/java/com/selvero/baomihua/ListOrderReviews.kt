/*
 * Fetches an order's reviews with the caller's token and turns each review into a header and body
 * pair; the data may be a bare array or an object holding items.
 */
package com.selvero.baomihua

import org.json.JSONArray
import org.json.JSONObject

/** 订单评价列表。 */
internal suspend fun listOrderReviews(
    orderId: String,
    token: String,
): List<Pair<String, String>> {
    val data = ApiClient.getJson("/api/orders/${orderId}/reviews", token).opt("data")
    val rows =
        when (data) {
            is JSONArray -> data
            is JSONObject -> data.optJSONArray("items") ?: JSONArray()
            else -> JSONArray()
        }
    return (0 until rows.length()).mapNotNull { i ->
        rows.optJSONObject(i)?.let { r ->
            val name = r.optString("buyer_name").ifBlank { "买家" }
            // A missing rating reads as 0, so buyer 张三 with no rating gives the header "张三 · 0星".
            val star = r.optInt("rating", 0)
            val body = r.optString("content")
            "$name · ${star}星" to body
        }
    }
}
