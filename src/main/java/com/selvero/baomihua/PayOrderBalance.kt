/*
 * Pays an order from balance on the IO dispatcher and returns the updated order.
 */
package com.selvero.baomihua

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

suspend fun ApiClient.payOrderBalanceRequest(orderId: String, token: String): OrderRow = withContext(Dispatchers.IO) {
    val body = JSONObject().put("channel", "balance")
        .put("request_id", "android-${UUID.randomUUID().toString().replace("-", "").take(16)}")
        .put("platform", "android")
    val res = postJson("/api/orders/$orderId/pay", body, token).getJSONObject("data")
    // Uses data itself when it lacks a nested order object.
    orderFromJson(res.optJSONObject("order") ?: res)
}
