/*
 * Loads the caller's membership tier and spending progress on the IO dispatcher into a
 * MembershipRow.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun myMembership(token: String): ApiClient.MembershipRow = withContext(Dispatchers.IO) {
    // A reply without a data object throws JSONException; fields missing inside it fall back to
    // fixed default labels, zero cents or empty strings.
    val data = ApiClient.getJson("/api/me/membership", token).getJSONObject("data")
    ApiClient.MembershipRow(
        tier = data.optString("tier", "普通"),
        badge = data.optString("badge", "普通会员"),
        spentCents = data.optInt("spent_cents", 0),
        nextTier = data.optString("next_tier"),
        needCents = data.optInt("need_cents", 0),
        note = data.optString("note")
    )
}
