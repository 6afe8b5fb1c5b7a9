/*
 * Builds a ClubDetail from the club endpoint and accepts more than one response shape. Club fields
 * come from a nested club object or from the data root itself, while members, services and the
 * viewer's flags always come from the root. Image paths are made absolute. When the response
 * embeds no services, a separate service listing fills them in.
 */
package com.selvero.baomihua

internal suspend fun fetchClubDetail(id: String, token: String): ApiClient.ClubDetail {
    // A blank token is passed as null rather than as an empty string.
    val root = ApiClient.getJson("/api/clubs/$id", token.ifBlank { null }).getJSONObject("data")
    val c = root.optJSONObject("club") ?: root
    // Resolves relative image paths against the site host.
    fun absUrl(s: String) = when {
        s.isBlank() -> ""
        // Any value starting with http, https included, is kept as it is.
        s.startsWith("http") -> s
        // For example, /img/a.png becomes HOST/img/a.png, while img/a.png gets the slash inserted
        // by the next branch.
        s.startsWith("/") -> "${ApiClient.HOST}$s"
        else -> "${ApiClient.HOST}/$s"
    }
    // Cover prefers cover_url and logo prefers avatar_url, each falling back to the other, so a
    // club with only one image uses it for both.
    val cover = absUrl(c.optString("cover_url").ifBlank { c.optString("avatar_url") })
    val logo = absUrl(c.optString("avatar_url").ifBlank { c.optString("cover_url") })
    val membersArr = root.optJSONArray("members") ?: org.json.JSONArray()
    val members = buildList {
        for (i in 0 until membersArr.length()) {
            // Entries that are not JSON objects are skipped, not turned into members.
            val o = membersArr.optJSONObject(i) ?: continue
            add(
                ApiClient.ClubMember(
                    userId = o.optString("user_id").ifBlank { o.optString("id") },
                    name = o.optString("nickname").ifBlank { o.optString("name").ifBlank { o.optString("display_name") } }.ifBlank { "成员" },
                    role = o.optString("role").ifBlank { o.optString("membership_role") },
                    status = o.optString("status")
                )
            )
        }
    }
    val servicesArr = root.optJSONArray("services") ?: org.json.JSONArray()
    val ownedServices = buildList {
        for (i in 0 until servicesArr.length()) {
            val o = servicesArr.optJSONObject(i) ?: continue
            add(ApiClient.serviceFromJson(o))
        }
    }
    // Without embedded services, fall back to listing the club's services; failures yield an empty list.
    val services = ownedServices.ifEmpty {
        // The listing uses the club's own id when the response has one, and otherwise the id that
        // was requested.
        runCatching { ApiClient.listServices(limit = 12, clubId = c.optString("id").ifBlank { id }) }.getOrDefault(emptyList())
    }
    // memberCount falls back to the number of parsed members when member_count is absent, and
    // myMembershipStatus is empty when there is no my_membership object.
    return ApiClient.ClubDetail(
        id = c.optString("id"),
        name = c.optString("name").ifBlank { "俱乐部" },
        description = c.optString("description"),
        ownerName = c.optString("owner_name"),
        memberCount = c.optInt("member_count", members.size),
        verified = c.optBoolean("verified"),
        avatarUrl = logo,
        coverUrl = cover,
        status = c.optString("status"),
        members = members,
        services = services,
        canManage = root.optBoolean("can_manage"),
        managementRole = root.optString("management_role"),
        myMembershipStatus = root.optJSONObject("my_membership")?.optString("status") ?: ""
    )
}
