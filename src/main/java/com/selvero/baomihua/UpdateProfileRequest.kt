/*
 * Patches the user's nickname and bio and returns the server's data object.
 */
package com.selvero.baomihua

import org.json.JSONObject

internal suspend fun updateProfileRequest(
    token: String,
    nickname: String,
    bio: String,
): JSONObject {
    val body = JSONObject().put("nickname", nickname).put("bio", bio)
    // Without that object, an object built from the sent values is returned instead.
    return ApiClient.patchJson("/api/me", body, token).optJSONObject("data")
        ?: JSONObject().put("nickname", nickname).put("bio", bio)
}
