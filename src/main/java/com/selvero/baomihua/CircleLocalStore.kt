/*
 * Keeps locally published circle posts as one JSON array string in private SharedPreferences.
 * publish puts each new post first and trims the array to MAX_POSTS. list reads the array back
 * newest first, using the keys that toJSONObject writes.
 */
package com.selvero.baomihua

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * 圈子动态的本地存储层（SharedPreferences，JSON 数组，最多 50 条，新帖在前）。
 */
class CircleLocalStore(context: Context) {
    private val prefs = context.getSharedPreferences("baomihua.circle.local", Context.MODE_PRIVATE)

    fun list(): List<LocalCirclePost> {
        // Missing or malformed stored text gives an empty list instead of throwing.
        val arr = runCatching { JSONArray(prefs.getString(KEY, "[]")) }.getOrElse { JSONArray() }
        return buildList {
            for (i in 0 until arr.length()) {
                // Entries that are not objects are skipped, and absent fields read as empty
                // strings or 0.
                val o = arr.optJSONObject(i) ?: continue
                add(
                    LocalCirclePost(
                        id = o.optString("id"),
                        kind = o.optString("kind"),
                        author = o.optString("author"),
                        body = o.optString("body"),
                        mediaUrl = o.optString("media"),
                        createdAt = o.optLong("ts")
                    )
                )
            }
        }.sortedByDescending { it.createdAt }
    }

    fun publish(kind: String, author: String, body: String, mediaUrl: String = ""): LocalCirclePost {
        // The id is the current time in milliseconds written in hex, so 255 ms gives "ff".
        val id = System.currentTimeMillis().toString(16)
        val post = LocalCirclePost(
            id = id,
            kind = kind,
            author = author.ifBlank { "我" },
            body = body.trim(),
            mediaUrl = mediaUrl,
            createdAt = System.currentTimeMillis()
        )
        val existing = runCatching { JSONArray(prefs.getString(KEY, "[]")) }.getOrElse { JSONArray() }
        val next = JSONArray().put(post.toJSONObject())
        // Copies at most 49 existing entries after the new one, so 50 stored posts become the new
        // post plus the first 49, dropping the last entry.
        for (i in 0 until minOf(existing.length(), MAX_POSTS - 1)) {
            next.put(existing.get(i))
        }
        // apply() writes in the background rather than blocking the caller.
        prefs.edit().putString(KEY, next.toString()).apply()
        return post
    }

    private fun LocalCirclePost.toJSONObject(): JSONObject = JSONObject()
        .put("id", id)
        .put("kind", kind)
        .put("author", author)
        .put("body", body)
        .put("media", mediaUrl)
        .put("ts", createdAt)

    companion object {
        private const val KEY = "posts"
        private const val MAX_POSTS = 50
    }
}
