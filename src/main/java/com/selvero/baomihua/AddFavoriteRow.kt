/*
 * Posts a favorite for one target and maps the reply's data into a FavoriteRow; a missing data
 * object becomes empty, so fields fall back instead of throwing.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun addFavorite(targetType: String, targetId: String, token: String): ApiClient.FavoriteRow = withContext(Dispatchers.IO) {
    val body = JSONObject().put("target_type", targetType).put("target_id", targetId)
    val data = ApiClient.postJson("/api/favorites", body, token).optJSONObject("data") ?: JSONObject()
    ApiClient.FavoriteRow(
        id = data.optString("id"),
        targetType = data.optString("target_type").ifBlank { targetType },
        targetId = data.optString("target_id").ifBlank { targetId },
        title = data.optString("title").ifBlank { targetId },
        subtitle = data.optString("subtitle"),
        priceCents = data.optLong("price_cents"),
        providerId = data.optString("provider_id"),
        providerName = data.optString("provider_name"),
    )
}
