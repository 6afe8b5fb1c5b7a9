/*
 * Loads one order by id and converts its data object into an OrderRow.
 */
package com.selvero.baomihua

internal suspend fun fetchOrder(orderId: String, token: String): OrderRow {
    return ApiClient.orderFromJson(ApiClient.getJson("/api/orders/$orderId", token).getJSONObject("data"))
}
