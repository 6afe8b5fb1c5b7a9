/*
 * Fetches the token holder's wallet top-ups, optionally filtered by a URL-encoded purpose, and
 * maps each object in the data array to a WalletTopupRecord.
 */
package com.selvero.baomihua

import java.net.URLEncoder

suspend fun listWalletTopups(
    token: String,
    limit: Int,
    purpose: String?,
): List<ApiClient.WalletTopupRecord> {
    val path = buildString {
        append("/api/wallet/topups?limit=$limit")
        if (!purpose.isNullOrBlank()) append("&purpose=").append(URLEncoder.encode(purpose, "UTF-8"))
    }
    val arr = ApiClient.jsonArrayData(ApiClient.getJson(path, token))
    return buildList(arr.length()) {
        for (i in 0 until arr.length()) {
            // Entries that are not objects are skipped, so the list can be shorter than the array.
            val o = arr.optJSONObject(i) ?: continue
            // A blank order_no falls back to the first 10 characters of the id, and created_at is
            // cut to its first 19 characters.
            add(
                ApiClient.WalletTopupRecord(
                    id = o.optString("id"),
                    amountCents = o.optInt("amount_cents"),
                    status = o.optString("status"),
                    orderNo = o.optString("order_no").ifBlank { o.optString("id").take(10) },
                    purpose = o.optString("purpose"),
                    createdAt = o.optString("created_at").take(19),
                ),
            )
        }
    }
}
