/*
 * Sends a PATCH for one service, building the body and parsing the data object into a ServiceRow
 * with ApiClient's shared service helpers.
 */
package com.selvero.baomihua

@Suppress("LongParameterList")
internal suspend fun updateServiceRequest(
    token: String,
    serviceId: String,
    gameId: String,
    title: String,
    description: String,
    category: String,
    priceCents: Int,
    unit: String,
    tags: List<String>,
    coverUrl: String,
    clubId: String,
): ServiceRow {
    val body = ApiClient.serviceBody(gameId, title, description, category, priceCents, unit, tags, coverUrl, clubId)
    // getJSONObject throws if the response has no data object.
    return ApiClient.serviceFromJson(ApiClient.patchJson("/api/services/$serviceId", body, token).getJSONObject("data"))
}
