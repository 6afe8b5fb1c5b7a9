/*
 * Posts a match request for one game on the IO dispatcher and flattens the reply's data object,
 * with its optional candidate and order objects, into a single MatchResult.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun matchDispatch(
    gameId: String,
    title: String,
    requirements: String,
    quantity: Int,
    token: String
): ApiClient.MatchResult = withContext(Dispatchers.IO) {
    val data = ApiClient.postJson(
        "/api/match",
        JSONObject().put("game_id", gameId).put("title", title).put("requirements", requirements).put("quantity", quantity),
        token
    ).getJSONObject("data")
    // When candidate or order is absent, the result gets an empty provider name or order number
    // and a zero unit price instead of an error.
    val candidate = data.optJSONObject("candidate")
    val order = data.optJSONObject("order")
    ApiClient.MatchResult(
        matched = data.optBoolean("matched"),
        reason = data.optString("reason"),
        providerName = candidate?.optString("provider_name").orEmpty(),
        unitPriceCents = candidate?.optInt("unit_price_cents") ?: 0,
        orderNo = order?.optString("order_no").orEmpty()
    )
}
