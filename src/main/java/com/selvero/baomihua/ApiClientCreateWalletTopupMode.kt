package com.selvero.baomihua

import java.util.UUID
import org.json.JSONObject

@Throws(Exception::class)
internal fun ApiClient.createWalletTopupMode(amountCents: Int, purpose: String, token: String): String {
    // Every call makes a new request_id, so a retried call does not reuse the earlier one.
    val body = JSONObject().put("amount_cents", amountCents).put("purpose", purpose).put("request_id", "and-topup-${UUID.randomUUID()}").put("platform", "android")
    // A missing "data" object still returns the empty top-up id instead of throwing.
    val data = postJson("/api/wallet/topups", body, token).optJSONObject("data") ?: JSONObject()
    val payment = data.optJSONObject("payment")
    // Falls back from the mode to the payment status, then to the top-up id.
    return data.optString("mode").ifBlank { (payment?.optString("status") ?: "").ifBlank { data.optString("id") } }
}
