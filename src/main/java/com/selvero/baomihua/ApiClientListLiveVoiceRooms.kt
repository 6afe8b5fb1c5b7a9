/*
 * Loads the live voice rooms and maps each object in data.items to a VoiceRoomRow.
 */
package com.selvero.baomihua

import org.json.JSONArray

suspend fun ApiClient.listLiveVoiceRoomsRequest(): List<ApiClient.VoiceRoomRow> {
    // Without a data object or an items array the result is empty, and entries that are not
    // objects are skipped.
    val data = getJson("/api/rooms/live").optJSONObject("data") ?: return emptyList()
    val arr = data.optJSONArray("items") ?: JSONArray()
    return (0 until arr.length()).mapNotNull { i ->
        val o = arr.optJSONObject(i) ?: return@mapNotNull null
        ApiClient.VoiceRoomRow(
            id = o.optString("id"),
            title = o.optString("title"),
            notice = o.optString("notice"),
            live = o.optBoolean("live"),
            listenerCount = o.optInt("listener_count", 0)
        )
    }
}
