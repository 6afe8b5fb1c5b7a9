/*
 * Fetches the agreements payload and builds a snapshot of the user agreement and privacy policy,
 * each null when missing.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun agreements(): ApiClient.AgreementsSnap = withContext(Dispatchers.IO) {
    val d = ApiClient.getJson("/api/agreements").optJSONObject("data") ?: JSONObject()
    ApiClient.AgreementsSnap(
        userAgreement = agreementDoc(d, "user_agreement"),
        privacyPolicy = agreementDoc(d, "privacy_policy"),
    )
}

private fun agreementDoc(d: JSONObject, key: String): ApiClient.AgreementDoc? {
    val o = d.optJSONObject(key) ?: return null
    val title = o.optString("title")
    val body = o.optString("content")
    // A document with neither title nor content counts as absent; a blank title alone falls back
    // to its key, such as "privacy_policy".
    if (title.isBlank() && body.isBlank()) return null
    return ApiClient.AgreementDoc(
        title = title.ifBlank { key },
        version = o.optString("version"),
        content = body,
    )
}
