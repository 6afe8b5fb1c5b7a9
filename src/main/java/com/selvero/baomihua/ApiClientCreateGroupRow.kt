/*
 * Posts a group name and member ids to the groups endpoint and maps the returned data object into
 * a ChatGroupRow.
 */
package com.selvero.baomihua

import org.json.JSONArray
import org.json.JSONObject

@Throws(Exception::class)
internal fun ApiClient.createGroupRow(memberIds: List<String>, name: String, token: String): ApiClient.ChatGroupRow {
    val members = JSONArray()
    for (id in memberIds) members.put(id)
    val body = JSONObject().put("name", name).put("member_ids", members)
    val data = postJson("/api/groups", body, token).getJSONObject("data")
    val expectedMembers = data.optJSONArray("member_ids")
    // A missing member_ids array gives a count of 1, and a blank returned name falls back to the
    // requested one.
    return ApiClient.ChatGroupRow(
        id = data.optString("id"),
        name = data.optString("name").ifBlank { name },
        ownerId = data.optString("owner_id"),
        memberCount = expectedMembers?.length() ?: 1,
    )
}
