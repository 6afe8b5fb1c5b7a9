/*
 * Posts a message to an order and maps the response's data object, or an empty one if it is
 * missing, into an OrderMessage.
 */
package com.selvero.baomihua

import org.json.JSONObject

internal suspend fun sendOrderMessageRequest(
    orderId: String,
    content: String,
    token: String,
): ApiClient.OrderMessage {
    val body = JSONObject().put("content", content)
    val data = ApiClient.postJson("/api/orders/$orderId/messages", body, token).optJSONObject("data") ?: JSONObject()
    // Missing fields become empty strings, and a blank content falls back to the text that was
    // sent.
    return ApiClient.OrderMessage(
        id = data.optString("id"),
        content = data.optString("content").ifBlank { content },
        senderName = data.optString("sender_name"),
        senderRole = data.optString("sender_role"),
        kind = data.optString("kind"),
    )
}
