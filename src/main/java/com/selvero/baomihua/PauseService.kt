/*
 * Posts an empty body to pause one service on the IO dispatcher.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun pauseService(serviceId: String, token: String): Boolean = withContext(Dispatchers.IO) {
    ApiClient.postJson("/api/services/$serviceId/pause", JSONObject(), token)
    // The reply is ignored; true is returned whenever postJson returns without throwing.
    true
}
