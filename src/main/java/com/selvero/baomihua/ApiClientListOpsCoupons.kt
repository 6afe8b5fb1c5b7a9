/*
 * Lists operations coupons without a token and maps each object to an OpsCoupon, accepting data as
 * an array or under items or list.
 */
package com.selvero.baomihua

import org.json.JSONArray
import org.json.JSONObject

suspend fun ApiClient.listOpsCouponsRequest(): List<ApiClient.OpsCoupon> {
    val data = getJson("/api/ops/coupons").opt("data")
    val arr = when (data) { is JSONArray -> data; is JSONObject -> data.optJSONArray("items") ?: data.optJSONArray("list") ?: JSONArray(); else -> JSONArray() }
    return (0 until arr.length()).mapNotNull { i ->
        val o = arr.optJSONObject(i) ?: return@mapNotNull null
        ApiClient.OpsCoupon(
            id = o.optString("id"),
            title = o.optString("title").ifBlank { "优惠券" },
            rule = o.optString("rule")
        )
    }
}
