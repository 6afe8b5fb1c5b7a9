/*
 * Reports the online flag and status text; success means only that the reply contains a data key.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun beatPresence(online: Boolean, status: String, token: String): Boolean = withContext(Dispatchers.IO) {
    val j = JSONObject()
        .put("online", online)
        .put("status", status)
    ApiClient.postJson("/api/presence", j, token).has("data")
}
