/*
 * Posts a public request for a game with a fixed quantity of 1, and parses the returned data into
 * an OrderRow.
 */
package com.selvero.baomihua

import org.json.JSONObject

@Throws(Exception::class)
internal fun ApiClient.createPublicRequestRow(gameId: String, title: String, requirements: String, amountCents: Int, token: String): OrderRow {
    val body = JSONObject().put("game_id", gameId).put("title", title).put("requirements", requirements).put("amount_cents", amountCents).put("quantity", 1)
    return orderFromJson(postJson("/api/requests", body, token).getJSONObject("data"))
}
