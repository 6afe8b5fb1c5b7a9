/*
 * Applies an action with a note to one order on the IO dispatcher and returns the OrderRow that
 * orderFromJson builds from the reply's data object.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun orderAction(action: String, note: String, orderId: String, token: String): OrderRow = withContext(Dispatchers.IO) {
    ApiClient.orderFromJson(ApiClient.postJson(
        "/api/orders/$orderId/actions",
        JSONObject().put("action", action).put("note", note),
        token
    ).getJSONObject("data"))
}
