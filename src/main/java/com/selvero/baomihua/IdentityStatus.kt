/*
 * Reads the identity verification record for a token on the IO dispatcher and copies it into a
 * snapshot.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** 当前账号的实名认证状态：是否已认证、是否未成年、认证方式与认证时间。 */
suspend fun identityStatus(token: String): ApiClient.IdentitySnap = withContext(Dispatchers.IO) {
    // A missing data object becomes an empty one, so the fields default to false or an empty
    // string.
    val d = ApiClient.getJson("/api/me/identity", token).optJSONObject("data") ?: JSONObject()
    ApiClient.IdentitySnap(
        verified = d.optBoolean("verified"),
        isMinor = d.optBoolean("is_minor"),
        mode = d.optString("verification_mode"),
        verifiedAt = d.optString("verified_at"),
    )
}
