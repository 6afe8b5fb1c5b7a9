/*
 * Posts name, ID card number and a true consent flag to the identity verify endpoint on the IO
 * dispatcher, and maps the reply's data into an IdentitySnap.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun ApiClient.verifyIdentityRequest(name: String, idcard: String, token: String): ApiClient.IdentitySnap =
    withContext(Dispatchers.IO) {
        val body = JSONObject().put("name", name).put("idcard", idcard).put("consent", true)
        // If the reply has no data, the flags read false and the strings read empty.
        val data = ApiClient.postJson("/api/me/identity/verify", body, token).optJSONObject("data") ?: JSONObject()
        ApiClient.IdentitySnap(
            verified = data.optBoolean("verified"),
            isMinor = data.optBoolean("is_minor"),
            mode = data.optString("verification_mode"),
            verifiedAt = data.optString("verified_at"),
        )
    }
