/*
 * Posts an action for one friend entry on the IO dispatcher and judges success from the shape of
 * the reply.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun moderateFriend(id: String, action: String, token: String): Boolean = withContext(Dispatchers.IO) {
    val r = ApiClient.postJson(
        "/api/friends/$id/actions",
        JSONObject().put("action", action),
        token
    )
    // True when the reply contains a data key, or an ok flag set to true.
    r.has("data") || r.optBoolean("ok")
}
