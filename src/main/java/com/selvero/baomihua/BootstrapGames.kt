/*
 * Loads the bootstrap payload and parses its games, yielding an empty list when the reply lacks
 * data.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun bootstrapGames(): List<GameItem> = withContext(Dispatchers.IO) {
    val data = ApiClient.getJson("/api/bootstrap").optJSONObject("data") ?: return@withContext emptyList()
    ApiClient.parseBootstrapGames(data)
}
