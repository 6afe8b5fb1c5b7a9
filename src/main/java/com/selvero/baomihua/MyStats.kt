/*
 * Reads the buyer's order counts by status from the stats endpoint on the IO dispatcher into
 * BuyerOrderCounts.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun myStats(token: String): ApiClient.BuyerOrderCounts = withContext(Dispatchers.IO) {
    // A missing data object is tolerated here: the empty JSONObject makes all four counts zero.
    val data = ApiClient.getJson("/api/me/stats", token).optJSONObject("data") ?: JSONObject()
    ApiClient.BuyerOrderCounts(
        pendingPayment = data.optInt("buyer_pending_payment_count"),
        working = data.optInt("buyer_working_count"),
        delivered = data.optInt("buyer_delivered_count"),
        refund = data.optInt("buyer_refund_count")
    )
}
