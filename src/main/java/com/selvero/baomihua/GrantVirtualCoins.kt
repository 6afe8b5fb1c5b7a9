/*
 * Requests a virtual coin grant of the given cents, tagged with a request id, and returns the
 * virtual_coin_cents in the response, or 0 when it is absent.
 */
package com.selvero.baomihua

import org.json.JSONObject

internal suspend fun grantVirtualCoins(amountCents: Int, requestId: String, token: String): Int {
    val out = ApiClient.postJson(
        "/api/wallet/virtual-grant",
        JSONObject().put("amount_cents", amountCents).put("request_id", requestId),
        token
    )
    return out.getJSONObject("data").optInt("virtual_coin_cents", 0)
}
