/*
 * Loads a player's public profile on the IO dispatcher and folds it into one snapshot; a missing
 * object or array becomes empty instead of failing.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

suspend fun ApiClient.playerProfile(userId: String): ApiClient.PlayerProfileSnap = withContext(Dispatchers.IO) {
    val data = getJson("/api/players/$userId").optJSONObject("data") ?: JSONObject()
    val profile = data.optJSONObject("profile") ?: JSONObject()
    // The cover falls back to the avatar when profile_cover is blank or absent.
    val cover = profile.optString("profile_cover").ifBlank { profile.optString("avatar") }
    val clubsArr = data.optJSONArray("clubs") ?: JSONArray()
    val servicesArr = data.optJSONArray("services") ?: JSONArray()
    // Relative media paths are resolved against the site host
    val coverUrl = when {
        cover.startsWith("http") -> cover
        // Example: "/a.png" becomes HOST + "/a.png", while "a.png" gets a slash inserted between.
        cover.startsWith("/") -> "${ApiClient.HOST}$cover"
        cover.isBlank() -> ""
        else -> "${ApiClient.HOST}/$cover"
    }
    ApiClient.PlayerProfileSnap(
        profile.optString("nickname"),
        profile.optString("bio"),
        coverUrl,
        profile.optBoolean("provider_enabled") || data.optBoolean("provider_enabled"),
        buildList { 
            for (i in 0 until servicesArr.length()) { 
                val o = servicesArr.optJSONObject(i); 
                if (o != null) add(serviceFromJson(o)) 
            } 
        },
        buildList { 
            for (i in 0 until clubsArr.length()) { 
                // Non-object entries are skipped; a blank name falls back to the id and a blank
                // description to a fixed label.
                val item = clubsArr.optJSONObject(i) ?: continue
                add(ClubRow(item.optString("id"), item.optString("name").ifBlank { item.optString("id") }, item.optString("description").ifBlank { "电竞俱乐部" }, item.optString("cover_url"), item.optBoolean("verified"), item.optInt("member_count")))
            } 
        },
    )
}
