/*
 * Loads up to limit articles on the IO dispatcher and maps each object to an ArticleRow, accepting
 * several response shapes.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** 运营内容列表：cover_url 补全为绝对地址，摘要为空时取正文前 80 字。 */
suspend fun listArticles(limit: Int): List<ArticleRow> = withContext(Dispatchers.IO) {
    // data may be a bare array or an object holding items or list; any other shape yields an empty
    // list.
    val arr = ApiClient.getJson("/api/articles?limit=$limit").opt("data")
        .let { d ->
            when (d) {
                is JSONArray -> d
                is JSONObject -> d.optJSONArray("items") ?: d.optJSONArray("list") ?: JSONArray()
                else -> JSONArray()
            }
        }
    val out = mutableListOf<ArticleRow>()
    for (i in 0 until arr.length()) {
        val o = arr.optJSONObject(i) ?: continue
        // A relative path gains ApiClient.HOST, with a slash added if missing: "a.png" and
        // "/a.png" both become HOST/a.png, while values starting with http are kept as they are.
        val img = o.optString("cover_url").let { p ->
            when {
                p.startsWith("http") -> p
                p.startsWith("/") -> "${ApiClient.HOST}$p"
                p.isNotBlank() -> "${ApiClient.HOST}/$p"
                else -> ""
            }
        }
        out.add(
            ArticleRow(
                id = o.optString("id"),
                title = o.optString("title").ifBlank { "运营内容" },
                summary = o.optString("summary").ifBlank { o.optString("body").take(80) },
                coverUrl = img,
            )
        )
    }
    out
}
