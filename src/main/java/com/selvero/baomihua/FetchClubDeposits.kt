/*
 * Reads a club's platform and membership deposit figures from the server into a ClubDeposits
 * value.
 */
package com.selvero.baomihua

import org.json.JSONObject

internal suspend fun fetchClubDeposits(clubId: String, token: String): ApiClient.ClubDeposits {
    val data = ApiClient.getJson("/api/clubs/$clubId/deposits", token).getJSONObject("data")
    // A missing platform or membership block becomes an empty object, so its amounts read as 0 and
    // qualified reads as false.
    val platform = data.optJSONObject("platform") ?: JSONObject()
    val membership = data.optJSONObject("membership") ?: JSONObject()
    return ApiClient.ClubDeposits(
        platformCents = platform.optInt("amount_cents"),
        platformRequired = platform.optInt("required_cents"),
        platformQualified = platform.optBoolean("qualified"),
        memberCents = membership.optInt("amount_cents"),
        memberRequired = membership.optInt("required_cents")
    )
}
