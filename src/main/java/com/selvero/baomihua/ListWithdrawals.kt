/*
 * Fetches up to limit wallet withdrawals on the IO dispatcher and maps each row of the reply's
 * data array into a WalletWithdrawal, keeping server order.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun listWithdrawals(limit: Int, token: String): List<ApiClient.WalletWithdrawal> = withContext(Dispatchers.IO) {
    val rows = ApiClient.jsonArrayData(ApiClient.getJson("/api/wallet/withdrawals?limit=$limit", token))
    val result = mutableListOf<ApiClient.WalletWithdrawal>()
    for (i in 0 until rows.length()) {
        // Array entries that are not JSON objects are skipped, so the result can be shorter than
        // the array.
        val o = rows.optJSONObject(i) ?: continue
        result.add(ApiClient.WalletWithdrawal(
            id = o.optString("id"),
            amountCents = o.optInt("amount_cents"),
            status = o.optString("status"),
            createdAt = o.optString("created_at").take(19),
            failureReason = o.optString("failure_reason")
        ))
    }
    result
}
