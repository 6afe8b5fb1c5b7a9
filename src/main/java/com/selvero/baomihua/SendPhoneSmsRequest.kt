/*
 * Asks the server to send an SMS code to a phone number and maps the response's data object into
 * an SmsSendResult.
 */
package com.selvero.baomihua

import org.json.JSONObject

internal suspend fun sendPhoneSmsRequest(
    token: String,
    phone: String,
): ApiClient.SmsSendResult {
    val body = JSONObject().put("phone_number", phone)
    val data = ApiClient.postJson("/api/me/phone/sms/send", body, token).optJSONObject("data") ?: JSONObject()
    // Absent fields default to ok true, demo false and a 300 expiry.
    return ApiClient.SmsSendResult(
        ok = data.optBoolean("ok", true),
        demo = data.optBoolean("demo"),
        message = data.optString("message"),
        expiresIn = data.optInt("expires_in", 300),
    )
}
