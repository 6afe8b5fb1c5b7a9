/*
 * Loads up to limit public circle videos without a token. The rows may come as a bare array or
 * under items or list. Each object becomes a PublicVideoRow with an absolute URL and a fallback
 * nickname.
 */
package com.selvero.baomihua

import org.json.JSONArray
import org.json.JSONObject

/** 公开视频流。 */
internal suspend fun listPublicVideos(limit: Int): List<ApiClient.PublicVideoRow> {
    val data = ApiClient.getJson("/api/media/videos?purpose=circle_video&limit=$limit").opt("data")
    val rows =
        when (data) {
            is JSONArray -> data
            is JSONObject ->
                data.optJSONArray("items")
                    ?: data.optJSONArray("list")
                    ?: JSONArray()
            else -> JSONArray()
        }
    return (0 until rows.length()).mapNotNull { i ->
        val o = rows.optJSONObject(i) ?: return@mapNotNull null
        // With no url, the id builds a media path: id 7 gives /api/media/7, which the step below
        // then prefixes with the host.
        val raw = o.optString("url").ifBlank { "/api/media/${o.optString("id")}" }
        // Relative paths are resolved against the site host
        val url =
            if (raw.startsWith("http")) raw else if (raw.startsWith("/")) "${ApiClient.HOST}$raw" else "${ApiClient.HOST}/$raw"
        ApiClient.PublicVideoRow(
            id = o.optString("id"),
            url = url,
            mime = o.optString("mime"),
            ownerId = o.optString("owner_id"),
            nickname = o.optString("nickname").ifBlank { "玩家" },
            createdAt = o.optString("created_at"),
        )
    }
}
