/*
 * Fetches a fresh evidence URL for an order, throwing when it is blank.
 */
package com.selvero.baomihua

import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ApiClient.refreshOrderEvidenceLinkRequest(orderId: String, evidenceId: String, token: String): String = withContext(Dispatchers.IO) {
    val root = getJson("/api/orders/$orderId/evidence-link?evidence_id=${URLEncoder.encode(evidenceId, "UTF-8")}", token)
    // Accepts url inside data or at the root.
    val data = root.optJSONObject("data") ?: root
    data.optString("url").ifBlank { error("未返回证据链接") }
}
