/*
 * Fetches public jobs, optionally filtered by game, and turns each JSON object under the
 * response's data into a JobRow; data may be a bare array or wrap one in items or list.
 */
package com.selvero.baomihua

import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

suspend fun ApiClient.listJobsRequest(limit: Int, gameId: String?): List<ApiClient.JobRow> {
    val q = buildString {
        append("/api/jobs?limit=$limit")
        if (!gameId.isNullOrBlank()) append("&game_id=${URLEncoder.encode(gameId, "UTF-8")}")
    }
    val data = getJson(q).opt("data")
    val arr = when (data) { is JSONArray -> data; is JSONObject -> data.optJSONArray("items") ?: data.optJSONArray("list") ?: JSONArray(); else -> JSONArray() }
    return (0 until arr.length()).mapNotNull { i ->
        val o = arr.optJSONObject(i) ?: return@mapNotNull null
        // Shown as yuan with two decimals, so 1250 becomes ¥12.50; zero, negative or missing
        // amounts show a dash.
        val cents = o.optInt("amount_cents", 0)
        ApiClient.JobRow(
            id = o.optString("id"),
            title = o.optString("title").ifBlank { "公开需求" },
            game = o.optString("game_name").ifBlank { o.optString("game_id") },
            amountYuan = if (cents > 0) "¥%.2f".format(cents / 100.0) else "—",
            requirements = o.optString("requirements")
        )
    }
}
