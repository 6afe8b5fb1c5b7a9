/*
 * Publishes a circle post of the given kind and body, optionally with media, and maps the reply's
 * data into a CirclePostRow.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun createCirclePost(kind: String, body: String, mediaUrl: String, token: String): ApiClient.CirclePostRow = withContext(Dispatchers.IO) {
    val b = JSONObject().put("kind", kind).put("body", body)
    // A blank media URL is omitted from the request rather than sent as an empty string.
    if (mediaUrl.isNotBlank()) b.put("media_url", mediaUrl)
    val j = ApiClient.postJson("/api/circle/posts", b, token).getJSONObject("data")
    ApiClient.CirclePostRow(
        id = j.optString("id"),
        kind = j.optString("kind"),
        author = j.optString("author"),
        body = j.optString("body"),
        mediaUrl = j.optString("media_url"),
        createdAt = j.optString("created_at"),
    )
}
