/*
 * Submits a wallet withdrawal with a fresh random request id and maps the reply into a
 * WalletWithdrawal record.
 */
package com.selvero.baomihua

import java.util.UUID
import org.json.JSONObject

@Throws(Exception::class)
internal fun ApiClient.createWithdrawalRecord(amountCents: Int, userName: String, token: String): ApiClient.WalletWithdrawal {
    val body = JSONObject().put("amount_cents", amountCents).put("request_id", "and-wd-${UUID.randomUUID()}").put("user_name", userName)
    val data = postJson("/api/wallet/withdrawals", body, token).optJSONObject("data") ?: JSONObject()
    // Missing fields fall back to the requested amount and a submitted status; created_at is cut
    // to its first 19 characters.
    return ApiClient.WalletWithdrawal(id = data.optString("id"), amountCents = data.optInt("amount_cents", amountCents), status = data.optString("status").ifBlank { "submitted" }, createdAt = data.optString("created_at").take(19), failureReason = data.optString("failure_reason"))
}
