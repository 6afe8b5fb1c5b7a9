package com.selvero.baomihua

import org.json.JSONObject

/**
 * Spends virtual coins, tagged with [requestId] and [note]. Returns the new virtual
 * balance in cents.
 */
internal suspend fun spendVirtualCoinsRequest(
    token: String,
    amountCents: Int,
    requestId: String,
    note: String,
): Int {
    val body = JSONObject().put("amount_cents", amountCents).put("request_id", requestId).put("note", note)
    // Throws if `data` is missing. A missing balance field reads as 0, not as an error.
    val data = ApiClient.postJson("/api/wallet/virtual-spend", body, token).getJSONObject("data")
    return data.optInt("virtual_coin_cents", 0)
}
