/*
 * Fetches one leaderboard by type and turns each entry into a RankRow with a display score,
 * keeping the page type and reason from the response.
 */
package com.selvero.baomihua

import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

suspend fun listRanks(type: String, limit: Int): ApiClient.RankPage {
    val data =
        ApiClient.getJson(
            "/api/ranks?type=${URLEncoder.encode(type, "UTF-8")}&limit=$limit",
        ).optJSONObject("data") ?: JSONObject()
    val arr = data.optJSONArray("items") ?: JSONArray()
    val items = (0 until arr.length()).mapNotNull { i ->
        arr.optJSONObject(i)?.let { o ->
            val scoreCents = o.optLong("score_cents")
            val scoreRaw = o.optDouble("score")
            // Score labels are chosen in order: a positive score_cents shown in yuan, then a
            // positive raw score, then a positive price_cents, else a dash. For example,
            // score_cents 12345 gives ¥123.45.
            val label =
                if (scoreCents > 0L) {
                    "¥${"%.2f".format(scoreCents / 100.0)}"
                } else if (scoreRaw > 0.0) {
                    val whole = scoreRaw.toLong()
                    // Whole scores drop the decimal, so 98.0 shows 98 and 97.24 shows 97.2. A
                    // missing score is NaN, which fails the > 0.0 test.
                    if (scoreRaw == whole.toDouble()) whole.toString() else "%.1f".format(scoreRaw)
                } else if (o.optLong("price_cents") > 0L) {
                    "¥${"%.2f".format(o.optLong("price_cents") / 100.0)}"
                } else {
                    "—"
                }
            ApiClient.RankRow(
                rank = o.optInt("rank", i + 1),
                title = o.optString("nickname").ifBlank { o.optString("title").ifBlank { "上榜" } },
                subtitle = o.optString("provider_name").ifBlank { o.optString("label").ifBlank { type } },
                scoreText = label,
            )
        }
    }
    return ApiClient.RankPage(
        type = data.optString("type").ifBlank { type },
        items = items,
        reason = data.optString("reason"),
    )
}
