/*
 * Loads one service by id and returns null when the response has no data object.
 */
package com.selvero.baomihua

internal suspend fun fetchService(id: String): ServiceRow? {
    val data = ApiClient.getJson("/api/services/$id").optJSONObject("data") ?: return null
    return ApiClient.serviceFromJson(data)
}
