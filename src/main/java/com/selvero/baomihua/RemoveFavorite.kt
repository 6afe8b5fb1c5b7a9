/*
 * Deletes a favorite by id and returns true whenever the request returns normally.
 */
package com.selvero.baomihua

import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ApiClient.removeFavoriteRequest(id: String, token: String): Boolean = withContext(Dispatchers.IO) {
    // Spaces encode as %20, not +.
    deleteJson("/api/favorites/${URLEncoder.encode(id, "UTF-8").replace("+", "%20")}", token).has("data")
    true
}
