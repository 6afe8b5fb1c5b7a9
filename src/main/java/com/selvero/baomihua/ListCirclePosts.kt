/*
 * Builds a circle feed query from optional filters, fetches it on the IO dispatcher, and maps each
 * item to a CirclePostRow.
 */
package com.selvero.baomihua

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/** 圈子动态流。kind 为 null/blank 时取全部；mine=true 拉自己的。 */
suspend fun listCirclePosts(token: String?, kind: String?, mine: Boolean): List<ApiClient.CirclePostRow> =
    withContext(Dispatchers.IO) {
        // Each parameter is appended with a trailing &, so the last separator is trimmed
        // afterwards.
        val q = StringBuilder("/api/circle/posts?")
        if (!kind.isNullOrBlank()) q.append("kind=${URLEncoder.encode(kind, "UTF-8")}&")
        if (mine) q.append("mine=1&")
        // Trims trailing & and ?: with no filters the path becomes /api/circle/posts, and with
        // kind=a only it becomes /api/circle/posts?kind=a.
        val path = q.toString().trimEnd('&', '?')
        // A missing data object ends the call with an empty list.
        val d = ApiClient.getJson(path, token).optJSONObject("data") ?: return@withContext emptyList()
        val arr = d.optJSONArray("items") ?: JSONArray()
        val out = mutableListOf<ApiClient.CirclePostRow>()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            out.add(
                ApiClient.CirclePostRow(
                    id = o.optString("id"),
                    kind = o.optString("kind"),
                    author = o.optString("author"),
                    body = o.optString("body"),
                    mediaUrl = o.optString("media_url"),
                    createdAt = o.optString("created_at"),
                )
            )
        }
        out
    }
