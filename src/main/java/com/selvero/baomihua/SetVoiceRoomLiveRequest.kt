/*
 * Posts a live flag and maps the response's data object into a VoiceRoomRow.
 */
package com.selvero.baomihua

import org.json.JSONObject

/** Open/close the owner's own voice room; returns the updated room summary. */
internal suspend fun setVoiceRoomLiveRequest(token: String, live: Boolean): ApiClient.VoiceRoomRow {
    val body = JSONObject().put("live", live)
    // getJSONObject throws a JSONException if the response lacks a data object, instead of falling
    // back to an empty one.
    val d = ApiClient.postJson("/api/rooms/mine/live", body, token).getJSONObject("data")
    return ApiClient.VoiceRoomRow(
        id = d.optString("id"),
        title = d.optString("title"),
        notice = d.optString("notice"),
        live = d.optBoolean("live"),
        listenerCount = d.optInt("listener_count", 0),
    )
}
