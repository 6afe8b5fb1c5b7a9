/*
 * Saves the title and notice of the caller's own voice room and maps the returned data into a room
 * row.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

suspend fun ApiClient.saveVoiceRoomRequest(title: String, notice: String, token: String): ApiClient.VoiceRoomRow = withContext(Dispatchers.IO) {
    val body = JSONObject().put("title", title).put("notice", notice)
    // Throws if the response has no data object.
    val row = putJson("/api/rooms/mine", body, token).getJSONObject("data")
    ApiClient.VoiceRoomRow(
        row.optString("id"),
        row.optString("title"),
        row.optString("notice"),
        row.optBoolean("live"),
        row.optInt("listener_count", 0),
    )
}
