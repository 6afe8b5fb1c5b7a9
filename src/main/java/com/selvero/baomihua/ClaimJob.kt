/*
 * Posts a claim action with an empty note for the job and parses the returned order.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun claimJob(jobId: String, token: String): OrderRow = withContext(Dispatchers.IO) {
    val b = JSONObject().put("action", "claim").put("note", "")
    // Unlike optJSONObject, getJSONObject throws JSONException when the reply lacks data.
    ApiClient.orderFromJson(ApiClient.postJson("/api/orders/$jobId/actions", b, token).getJSONObject("data"))
}
