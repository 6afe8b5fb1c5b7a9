/*
 * Registers a titled share path and returns the server's id for it.
 */
package com.selvero.baomihua

import org.json.JSONObject

@Throws(Exception::class)
internal fun ApiClient.createShareId(title: String, path: String, token: String): String {
    val body = JSONObject().put("title", title).put("path", path)
    val data = postJson("/api/shares", body, token).optJSONObject("data") ?: JSONObject()
    // Reads id, then share_id; a missing data object gives an empty string.
    return data.optString("id").ifBlank { data.optString("share_id") }
}
