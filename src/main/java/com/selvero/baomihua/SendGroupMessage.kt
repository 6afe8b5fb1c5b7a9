/*
 * Posts a text body to a group's messages and reports true only when the response contains a data
 * field.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

suspend fun ApiClient.sendGroupMessageRequest(groupId: String, body: String, token: String): Boolean = withContext(Dispatchers.IO) {
    postJson("/api/groups/$groupId/messages", JSONObject().put("body", body), token).has("data")
}
