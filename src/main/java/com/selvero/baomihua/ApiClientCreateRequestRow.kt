/*
 * Posts a game request to the same endpoint as createPublicRequestRow but without a quantity
 * field, and parses the returned data into an OrderRow.
 */
package com.selvero.baomihua

import org.json.JSONObject

@Throws(Exception::class)
internal fun ApiClient.createRequestRow(
    gameId: String,
    title: String,
    requirements: String,
    amountCents: Int,
    token: String,
): OrderRow {
    val body = JSONObject()
        .put("game_id", gameId)
        .put("title", title)
        .put("requirements", requirements)
        .put("amount_cents", amountCents)
    return orderFromJson(postJson("/api/requests", body, token).getJSONObject("data"))
}
