/*
 * Builds the service-list query from the paging values plus any non-blank filters, each
 * URL-encoded, and hands the response to ApiClient.parseServices.
 */
package com.selvero.baomihua

import java.net.URLEncoder

internal suspend fun listServices(
    limit: Int,
    offset: Int,
    clubId: String?,
    providerId: String?,
    category: String?,
    sort: String?,
    gameId: String?,
    q: String?,
): List<ServiceRow> {
    val path = buildString {
        append("/api/services?limit=$limit&offset=$offset")
        // Null or blank filters are left out entirely. For example, q = "a b" with limit 20 and
        // offset 0 gives /api/services?limit=20&offset=0&q=a+b.
        if (!clubId.isNullOrBlank()) append("&club_id=").append(URLEncoder.encode(clubId, "UTF-8"))
        if (!providerId.isNullOrBlank()) append("&provider_id=").append(URLEncoder.encode(providerId, "UTF-8"))
        if (!category.isNullOrBlank()) append("&category=").append(URLEncoder.encode(category, "UTF-8"))
        if (!sort.isNullOrBlank()) append("&sort=").append(URLEncoder.encode(sort, "UTF-8"))
        if (!gameId.isNullOrBlank()) append("&game_id=").append(URLEncoder.encode(gameId, "UTF-8"))
        if (!q.isNullOrBlank()) append("&q=").append(URLEncoder.encode(q, "UTF-8"))
    }
    return ApiClient.parseServices(ApiClient.getJson(path))
}
