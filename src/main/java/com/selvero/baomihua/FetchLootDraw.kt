/*
 * Performs one loot draw tagged with the caller's request id and returns the prize, its kind and
 * the virtual coin cents, which default to 0.
 */
package com.selvero.baomihua

import org.json.JSONObject

internal suspend fun fetchLootDraw(requestId: String, token: String): ApiClient.LootDrawRow {
    val r = ApiClient.postJson("/api/loot/draw", JSONObject().put("request_id", requestId), token)
        .getJSONObject("data")
    return ApiClient.LootDrawRow(
        prize = r.optString("prize"),
        kind = r.optString("kind"),
        virtualCoinCents = r.optInt("virtual_coin_cents", 0)
    )
}
