/*
 * Fetches the caller's own voice room on the IO dispatcher into a VoiceRoomRow; a missing data
 * object throws, while missing fields become empty, false or zero.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun myVoiceRoom(token: String): ApiClient.VoiceRoomRow = withContext(Dispatchers.IO) {
    val data = ApiClient.getJson("/api/rooms/mine", token).getJSONObject("data")
    ApiClient.VoiceRoomRow(
        id = data.optString("id"),
        title = data.optString("title"),
        notice = data.optString("notice"),
        live = data.optBoolean("live"),
        listenerCount = data.optInt("listener_count", 0)
    )
}
