package com.selvero.baomihua

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object ApiClient {

    /**
     * Maps one service object to a ServiceRow. Missing keys read as empty strings or zero, so a
     * sparse object still yields a row, with labels filled from fallbacks.
     */
    internal fun serviceFromJson(s: JSONObject): ServiceRow = ServiceRow(
        id           = s.optString("id"),
        title        = s.optString("title").ifBlank {
            // When the title is blank, fall back to name, then to provider and category joined by
            // " · ", then to the fixed label.
            s.optString("name").ifBlank {
                listOf(
                    s.optString("provider_name"),
                    s.optString("category"),
                ).filter { it.isNotBlank() }.joinToString(" · ").ifBlank { "陪玩服务" }
            }
        },
        // priceCents 由下方统一解出来，这里先放展示字符串
        price        = s.optInt("price_cents", s.optInt("price", 0)).let { cents ->
            if (cents > 0) "¥${"%.2f".format(cents / 100.0)}" else "—"
        },
        desc         = buildList {
            // Club name wins over provider name, so the description shows only one of them.
            if (s.optString("club_name").isNotBlank()) add(s.optString("club_name"))
            if (s.optString("provider_name").isNotBlank() && s.optString("club_name").isBlank()) {
                add(s.optString("provider_name"))
            }
            val rate = s.optDouble("good_rate", 0.0)
            // good_rate is a fraction, and toInt truncates, so 0.975 shows as "好评 97%".
            if (rate > 0) add("好评 ${(rate * 100).toInt()}%")
            val orders = s.optInt("order_count", s.optInt("completed_count", 0))
            if (orders > 0) add("接单 $orders")
        }.joinToString(" · ").ifBlank { "认证服务" },
        seller       = s.optString("provider_name"),
        providerId   = s.optString("provider_id"),
        sellerAvatar = s.optString("provider_avatar").takeIf { it.isNotBlank() }
            ?: s.optString("provider_avatar_url"),
        // priceCents 从 price_cents 拿，缺省回落到 price
        priceCents   = s.optInt("price_cents", s.optInt("price", 0)),
        coverUrl     = s.optString("cover_url"),
        orders       = s.optInt("order_count", s.optInt("completed_count", 0)),
        tags         = buildList {
            val arr = s.optJSONArray("tags") ?: org.json.JSONArray()
            for (i in 0 until arr.length()) {
                // Entries are trimmed and blank ones are dropped, so [" a ", ""] gives ["a"].
                arr.optString(i).trim().takeIf(String::isNotBlank)?.let(::add)
            }
        },
        clubVerified = s.optBoolean("club_verified", false),
        detail       = s.optString("description").ifBlank { s.optString("detail") },
        // 词典字段：缺省为空串
        gameId       = s.optString("game_id"),
        category     = s.optString("category"),
        unit         = s.optString("unit").ifBlank { "次" },
        clubId       = s.optString("club_id"),
        clubName     = s.optString("club_name"),
        status       = s.optString("status"),
    ).let { row ->
        // 把 sellerAvatar / coverUrl 拼成绝对 URL
        row.copy(
            sellerAvatar = row.sellerAvatar.let { a ->
                when {
                    a.startsWith("http") -> a
                    a.startsWith("/")    -> "https://app.service.example$a"
                    a.isBlank()          -> ""
                    else                 -> "https://app.service.example/$a"
                }
            },
            coverUrl = row.coverUrl.let { a ->
                when {
                    a.startsWith("http") -> a
                    a.startsWith("/")    -> "https://app.service.example$a"
                    a.isBlank()          -> ""
                    else                 -> "https://app.service.example/$a"
                }
            },
        )
    }

    // 用户主页快照：陪玩信息 + 服务列表 + 统计
    suspend fun playerProfile(userId: String): PlayerProfileSnap = withContext(Dispatchers.IO) {
        // The id is URL-encoded, so a "/" in it cannot change which path is requested.
        val data = getJson("/api/users/${URLEncoder.encode(userId, "UTF-8")}/profile")
        // A missing "public" flag counts as public. A private profile returns no info, stats or
        // services, with the last flag set to true.
        if (!data.optBoolean("public", true)) {
            return@withContext PlayerProfileSnap(userId, null, emptyList(), null, true)
        }
        val info = data.optJSONObject("player_info")?.let {
            PlayerProfileInfo(
                it.optString("name"), it.optString("avatar_url"), it.optString("bio"),
                it.optString("handicap"), it.optString("level"), it.optString("game_accounts"),
            )
        }
        val stats = data.optJSONObject("stats")?.let {
            PlayerProfileStats(
                it.optInt("total_orders", 0), it.optInt("completed_orders", 0), it.optInt("good_reviews", 0),
                it.optLong("total_revenue_cents", 0L), it.optString("response_time"),
            )
        }
        val arr = data.optJSONArray("services") ?: JSONArray()
        // Entries that are not objects are skipped rather than failing the whole list.
        val services = (0 until arr.length()).mapNotNull { arr.optJSONObject(it)?.let(::serviceFromJson) }
        PlayerProfileSnap(userId, info, services, stats, false)
    }

    suspend fun myStats(token: String): BuyerOrderCounts = withContext(Dispatchers.IO) {
        // Any failure returns all-zero counts, so callers cannot tell an error from an empty
        // account.
        try {
            val conn = java.net.URL("https://app.service.example/api/user/orders/count").openConnection() as HttpURLConnection
            conn.connectTimeout = 8_000; conn.readTimeout = 10_000; conn.requestMethod = "GET"
            conn.setRequestProperty("Accept", "application/json"); conn.setRequestProperty("Authorization", "Bearer $token")
            readBody(conn).let { BuyerOrderCounts(it.optInt("paid", 0), it.optInt("in_progress", 0), it.optInt("done", 0)) }
        } catch (e: Throwable) { BuyerOrderCounts(0, 0, 0) }
    }

    suspend fun listInbox(token: String, limit: Int = 30): List<InboxRow> = withContext(Dispatchers.IO) {
        try {
            val conn = java.net.URL("https://app.service.example/api/user/inbox?limit=$limit").openConnection() as HttpURLConnection
            conn.connectTimeout = 8_000; conn.readTimeout = 12_000; conn.requestMethod = "GET"
            conn.setRequestProperty("Accept", "application/json"); conn.setRequestProperty("Authorization", "Bearer $token")
            val data = readBody(conn)
            val arr = data.optJSONArray("notifications") ?: org.json.JSONArray()
            (0 until arr.length()).map {
                // getJSONObject throws on an entry that is not an object, and the catch below then
                // turns the whole inbox into an empty list.
                val n = arr.getJSONObject(it)
                InboxRow(n.optString("id"), n.optString("related_type"), n.optString("related_id"), n.optString("title"), n.optString("body"), n.optString("read_at"), n.optString("created_at"))
            }
        } catch (e: Throwable) { emptyList() }
    }

    suspend fun getClub(id: String, token: String = ""): ClubDetail = withContext(Dispatchers.IO) {
        val data = getJson("/api/clubs/${URLEncoder.encode(id, "UTF-8")}", token)
        // The club may be nested under "club" or sent at the top level. Services and my_status are
        // always read from the top level.
        val c = data.optJSONObject("club") ?: data
        val arr = data.optJSONArray("services") ?: JSONArray()
        ClubDetail(
            c.optString("id"), c.optString("name"), c.optString("description"), c.optString("logo_url"),
            c.optBoolean("verified", false), c.optInt("member_count", 0), data.optString("my_status"),
            (0 until arr.length()).mapNotNull { arr.optJSONObject(it)?.let(::serviceFromJson) },
        )
    }

    suspend fun getClubDeposits(token: String, clubId: String): ClubDeposits = withContext(Dispatchers.IO) {
        val data = getJson("/api/clubs/${URLEncoder.encode(clubId, "UTF-8")}/deposits", token)
        ClubDeposits(data.optLong("total_cents", 0L), data.optLong("frozen_cents", 0L))
    }

    /**
     * The response body is discarded. Only a failure from postJson reaches the caller.
     */
    suspend fun joinClub(token: String, id: String, note: String = "") {
        withContext(Dispatchers.IO) {
            postJson("/api/clubs/${URLEncoder.encode(id, "UTF-8")}/join", JSONObject().put("note", note), token)
        }
    }

    suspend fun moderateClubMember(
        token: String, clubId: String, userId: String, status: String,
        reviewNote: String = "", assessmentPassed: Boolean = true,
    ) {
        withContext(Dispatchers.IO) {
            val body = JSONObject()
                .put("status", status)
                .put("review_note", reviewNote)
                .put("assessment_passed", assessmentPassed)
            postJson(
                "/api/clubs/${URLEncoder.encode(clubId, "UTF-8")}/members/${URLEncoder.encode(userId, "UTF-8")}",
                body, token,
            )
        }
    }

    // 重新签发订单举证的访问链接
    suspend fun refreshOrderEvidenceLink(token: String, orderId: String, evidenceId: String): String =
        withContext(Dispatchers.IO) {
            // Returns an empty string when the response has no "url".
            postJson(
                "/api/orders/${URLEncoder.encode(orderId, "UTF-8")}/evidence/${URLEncoder.encode(evidenceId, "UTF-8")}/link",
                JSONObject(), token,
            ).optString("url")
        }

    // 从 ".../evidence/<id>/..." 形式的链接里取出举证 id；不匹配返回空串
    fun evidenceIdFromUrl(url: String): String {
        // The query is cut off first, so "/orders/7/evidence/ab12/view?t=1" gives "ab12", and
        // "/evidence/?t=1" gives "".
        val path = url.substringBefore("?")
        val i = path.indexOf("/evidence/")
        if (i < 0) return ""
        // 跳过 "/evidence/" 这 10 个字符
        return path.substring(i + 10).substringBefore("/").trim()
    }

    suspend fun listClubs(limit: Int = 20): List<ClubRow> = withContext(Dispatchers.IO) {
        val arr = getJson("/api/clubs?limit=$limit").optJSONArray("clubs") ?: JSONArray()
        (0 until arr.length()).map {
            // Unlike listInbox, this has no catch, so an entry that is not an object throws to the
            // caller.
            val c = arr.getJSONObject(it)
            ClubRow(c.optString("id"), c.optString("name"), c.optString("logo_url"), c.optInt("member_count", 0), c.optBoolean("verified", false))
        }
    }

    internal fun orderFromJson(o: JSONObject): OrderRow {
        val amountCents = o.optInt("amount_cents", 0)
        val game = o.optString("game_name")
        val buyer = o.optString("buyer_name")
        val provider = o.optString("provider_name")
        // The title fallback never uses the provider name, only game and buyer.
        val title = o.optString("title").ifBlank {
            when {
                game.isNotBlank() && buyer.isNotBlank() -> "$game · $buyer"
                game.isNotBlank() -> game
                else -> "订单"
            }
        }
        // 1999 cents gives "¥19.99". Zero or negative amounts show "—".
        val price = if (amountCents > 0) "¥${"%.2f".format(amountCents / 100.0)}" else "—"
        // Without an order_no, the first 8 characters of the id are shown.
        val orderNo = o.optString("order_no").ifBlank { o.optString("id").take(8) }
        // 双方都有时显示 "买家 → 卖家"，否则只显示有的一方
        val parties = when {
            provider.isNotBlank() && buyer.isNotBlank() -> "$buyer → $provider"
            provider.isNotBlank() -> provider
            else -> buyer
        }
        return OrderRow(
            o.optString("id"),
            title,
            o.optString("status"),
            o.optString("payment_status"),
            price,
            orderNo,
            parties,
            o.optString("provider_id"),
            buyer,
            provider,
            game,
            o.optString("refund_status"),
            o.optString("dispute_reason").ifBlank { o.optString("refund_reason") },
            o.optString("requirements"),
            o.optString("created_at"),
        )
    }

    // 创建分享链接，返回可分享的 URL
    suspend fun createShare(token: String, title: String, path: String): String = withContext(Dispatchers.IO) {
        postJson("/api/shares", JSONObject().put("title", title).put("path", path), token).optString("url")
    }

    /**
     * path must start with "/" and have its segments already encoded. A null or blank bearer sends
     * no Authorization header, which is why callers may pass "".
     */
    internal fun getJson(path: String, bearer: String? = null): JSONObject {
        val conn = URL("https://app.service.example$path").openConnection() as HttpURLConnection
        conn.connectTimeout = 8_000
        conn.readTimeout = 10_000
        conn.requestMethod = "GET"
        conn.setRequestProperty("Accept", "application/json")
        if (!bearer.isNullOrBlank()) {
            conn.setRequestProperty("Authorization", "Bearer $bearer")
        }
        return readBody(conn)
    }

}
