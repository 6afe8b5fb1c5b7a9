/*
 * Fetches the public announcement on the IO dispatcher and returns whether to show it, with its
 * title and body.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

suspend fun ApiClient.publicContentRequest(): ApiClient.PublicContentSnap = withContext(Dispatchers.IO) {
    val publicContent = getJson("/api/public-content").optJSONObject("data") ?: JSONObject()
    val announcement = publicContent.optJSONObject("announcement") ?: JSONObject()
    ApiClient.PublicContentSnap(
        announcement.optBoolean("enabled", true) && !(announcement.optString("title").isBlank() && announcement.optString("body").isBlank()),
        announcement.optString("title"),
        announcement.optString("body"),
    )
}
