/*
 * Posts a rating and a text review for an order and returns the created review's id.
 */
package com.selvero.baomihua

import org.json.JSONObject

internal suspend fun submitOrderReviewRequest(
    orderId: String,
    rating: Int,
    content: String,
    token: String,
): String {
    val body = JSONObject().put("rating", rating).put("content", content)
    // A missing data object or a blank id yields the string ok.
    return ApiClient.postJson("/api/orders/$orderId/review", body, token)
        .optJSONObject("data")
        ?.optString("id")
        .orEmpty()
        .ifBlank { "ok" }
}
