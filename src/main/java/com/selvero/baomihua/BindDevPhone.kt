/*
 * Binds a phone number through the bind-dev endpoint, returning the masked number from the reply,
 * or the raw input when none comes back.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun bindDevPhone(phone: String, token: String): String = withContext(Dispatchers.IO) {
    val j = JSONObject().put("phone_number", phone)
    val data = ApiClient.postJson("/api/me/phone/bind-dev", j, token).optJSONObject("data") ?: JSONObject()
    data.optString("phone_masked").ifBlank { phone }
}
