/*
 * Joins a voice room with an empty body on the IO dispatcher and maps the reply into a room row.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** 进入语音房，返回服务端给出的房间信息。 */
suspend fun joinVoiceRoom(id: String, token: String): ApiClient.VoiceRoomRow = withContext(Dispatchers.IO) {
    // getJSONObject throws if data is absent, unlike the opt calls used for the fields below.
    val d = ApiClient.postJson("/api/rooms/$id/join", JSONObject(), token).getJSONObject("data")
    ApiClient.VoiceRoomRow(
        id = d.optString("id"),
        title = d.optString("title"),
        notice = d.optString("notice"),
        live = d.optBoolean("live"),
        listenerCount = d.optInt("listener_count", 0),
    )
}
