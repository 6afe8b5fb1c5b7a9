/*
 * Sends a club join request with a note on the IO dispatcher; nothing is returned.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** 申请加入俱乐部，附申请留言并确认接受入会要求。 */
suspend fun joinClub(id: String, note: String, token: String) {
    withContext(Dispatchers.IO) {
        // A blank note is replaced by a fixed default message before sending.
        ApiClient.postJson(
            "/api/clubs/$id/join",
            JSONObject().put("application_note", note.ifBlank { "希望加入一起开黑" })
                .put("requirements_accepted", true),
            token,
        )
    }
}
