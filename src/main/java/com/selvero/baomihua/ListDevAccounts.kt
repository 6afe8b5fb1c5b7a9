/*
 * Fetches test accounts on the IO dispatcher and maps each JSON object to a DevAccount.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** 开发用测试账号列表；昵称为空时以 id 代替。 */
suspend fun listDevAccounts(): List<ApiClient.DevAccount> = withContext(Dispatchers.IO) {
    // Accepts data as an array or as an object holding items; unlike the article and club lists
    // there is no list key, and any other shape gives an empty result.
    val arr = ApiClient.getJson("/api/dev/accounts").opt("data")
        .let { d ->
            when (d) {
                is JSONArray -> d
                is JSONObject -> d.optJSONArray("items") ?: JSONArray()
                else -> JSONArray()
            }
        }
    val out = mutableListOf<ApiClient.DevAccount>()
    for (i in 0 until arr.length()) {
        // Non-object entries are skipped.
        val o = arr.optJSONObject(i) ?: continue
        out.add(
            ApiClient.DevAccount(
                id = o.optString("id"),
                nickname = o.optString("nickname").ifBlank { o.optString("id") },
                role = o.optString("role"),
                bio = o.optString("bio"),
            )
        )
    }
    out
}
