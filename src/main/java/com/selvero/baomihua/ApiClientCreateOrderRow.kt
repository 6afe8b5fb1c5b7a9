/*
 * Posts a service order and parses the response's data object into an OrderRow.
 */
package com.selvero.baomihua

import org.json.JSONObject

@Throws(Exception::class)
internal fun ApiClient.createOrderRow(
    serviceId: String,
    quantity: Int,
    note: String,
    token: String,
): OrderRow {
    // The free-text note is sent under the requirements key.
    val body = JSONObject()
        .put("service_id", serviceId)
        .put("quantity", quantity)
        .put("requirements", note)
    return orderFromJson(postJson("/api/orders", body, token).getJSONObject("data"))
}
