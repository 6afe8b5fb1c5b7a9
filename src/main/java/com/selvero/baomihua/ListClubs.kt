/*
 * Loads up to limit clubs on the IO dispatcher and maps each object to a ClubRow with fallbacks.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 俱乐部目录：名称取 name/title，简介取 description/subtitle（截到 48 字）。
 * cover_url/avatar_url 补全为绝对地址。
 */
suspend fun listClubs(limit: Int): List<ClubRow> = withContext(Dispatchers.IO) {
    // data may be an array or an object with items or list; any other shape gives no clubs.
    val arr = ApiClient.getJson("/api/clubs?limit=$limit").opt("data")
        .let { d ->
            when (d) {
                is JSONArray -> d
                is JSONObject -> d.optJSONArray("items") ?: d.optJSONArray("list") ?: JSONArray()
                else -> JSONArray()
            }
        }
    val out = mutableListOf<ClubRow>()
    for (i in 0 until arr.length()) {
        val o = arr.optJSONObject(i) ?: continue
        // The avatar is used only when the cover is blank; relative paths then get ApiClient.HOST
        // prefixed.
        val img = o.optString("cover_url").ifBlank { o.optString("avatar_url") }.let { p ->
            when {
                p.startsWith("http") -> p
                p.startsWith("/") -> "${ApiClient.HOST}$p"
                p.isNotBlank() -> "${ApiClient.HOST}/$p"
                else -> ""
            }
        }
        // Text fields try two keys, then a default; meta is cut to 48 characters after that
        // choice, and a missing member_count reads as 0.
        out.add(
            ClubRow(
                id = o.optString("id"),
                name = o.optString("name").ifBlank { o.optString("title") }.ifBlank { "俱乐部" },
                meta = o.optString("description").ifBlank { o.optString("subtitle") }.ifBlank { "电竞俱乐部" }.take(48),
                coverUrl = img,
                verified = o.optBoolean("verified"),
                memberCount = o.optInt("member_count"),
            )
        )
    }
    out
}
