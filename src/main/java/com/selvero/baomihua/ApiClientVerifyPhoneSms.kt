/*
 * Posts phone and SMS code to the verify endpoint on the IO dispatcher and returns the reply's
 * data object.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun ApiClient.verifyPhoneSmsRequest(phone: String, code: String, token: String): JSONObject =
    withContext(Dispatchers.IO) {
        val body = JSONObject().put("phone_number", phone).put("code", code)
        // Without data, returns an object whose phone_masked holds the phone as given.
        ApiClient.postJson("/api/me/phone/sms/verify", body, token).optJSONObject("data") ?: JSONObject().put("phone_masked", phone)
    }
