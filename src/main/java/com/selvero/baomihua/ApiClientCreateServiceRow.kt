/*
 * Creates a service listing by posting serviceBody's JSON to the services endpoint and parsing the
 * returned data object with serviceFromJson.
 */
package com.selvero.baomihua

@Throws(Exception::class)
internal fun ApiClient.createServiceRow(
    gameId: String,
    title: String,
    description: String,
    category: String,
    priceCents: Int,
    unit: String,
    tags: List<String>,
    coverUrl: String,
    clubId: String,
    token: String,
): ServiceRow = serviceFromJson(
    postJson("/api/services", serviceBody(gameId, title, description, category, priceCents, unit, tags, coverUrl, clubId), token).getJSONObject("data")
)
