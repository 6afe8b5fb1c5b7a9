/*
 * Wraps a JSON-over-HTTP backend for the app. Most public suspend methods move work onto
 * Dispatchers.IO and hand it to a package-level request function, and some build the request here.
 * Requests built here go through getJson, postJson, putJson, patchJson or deleteJson, or open an
 * inline HttpURLConnection. Each applies the shared timeouts, JSON headers and an optional bearer
 * header, then passes the connection to readBody. readBody returns the parsed body for a 2xx
 * status and throws IllegalStateException for any other. Parsers such as serviceFromJson,
 * orderFromJson, jsonArrayData and parseVoiceRoom turn loose JSON into the nested data classes,
 * using empty-string or zero fallbacks and making relative image paths absolute against the host.
 */
package com.selvero.baomihua

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no mutable state, so its members can be called from any coroutine. The only values shared
 * between calls are the host getter and the two timeout constants.
 */
object ApiClient {
    /** The server every request goes to; the system property baomihua.host overrides it (read on each call). */
    internal val HOST: String get() = System.getProperty("baomihua.host")?.takeIf { it.isNotBlank() } ?: "https://service.example"

    suspend fun bootstrapGames(): List<GameItem> = withContext(Dispatchers.IO) {

            // The call is package-qualified because inside the object an unqualified
            // bootstrapGames() would resolve to this member and call itself.
            com.selvero.baomihua.bootstrapGames()

    }

    /**
     * Uses the same package-qualified delegation as bootstrapGames, for the same reason.
     */
    suspend fun bootstrapSupport(): SupportContacts = withContext(Dispatchers.IO) {

            com.selvero.baomihua.bootstrapSupport()

    }

    /** Reads the enabled games; relative cover paths are resolved against [HOST]. */

    internal fun parseBootstrapGames(d: JSONObject): List<GameItem> {

        // A reply without a "games" array gives an empty list rather than an exception.
        val games = d.optJSONArray("games") ?: JSONArray()

        val out = ArrayList<GameItem>()

        for (i in 0 until games.length()) {

            // Entries that are not JSON objects are skipped, so a malformed element does not abort
            // the whole list.
            val g = games.optJSONObject(i) ?: continue

            // The flag defaults to true, so only an explicit "enabled": false hides a game.
            if (!g.optBoolean("enabled", true)) continue

            // This is a var because the relative-path resolution further down may rewrite it.
            var cover = g.optString("cover_url", "")

            val catsArr = g.optJSONArray("categories")

            val cats = ArrayList<String>()

            if (catsArr != null) {

                for (j in 0 until catsArr.length()) {

                    // optString turns non-string elements into their text form. Trimmed blanks are
                    // dropped, so ["a", " ", "b "] gives ["a", "b"].
                    val c = catsArr.optString(j).trim()

                    if (c.isNotEmpty()) cats.add(c)

                }

            }

            val categories = cats.toList()

            val id = g.optString("id")

            val name = g.optString("name")

            // A blank or missing short_name falls back to the full name.
            val short = g.optString("short_name").ifBlank { g.optString("name") }

            // The "http" prefix test also matches "https". Paths are resolved like this:
            // "/img/a.jpg" becomes HOST + "/img/a.jpg", "img/a.jpg" becomes HOST + "/img/a.jpg",
            // and a blank cover stays "".
            if (!cover.startsWith("http")) {

                cover = if (cover.startsWith("/")) "$HOST$cover" else if (cover.isBlank()) "" else "$HOST/$cover"

            }

            out.add(

                GameItem(

                    id = id,

                    name = name,

                    shortName = short,

                    coverUrl = cover,

                    categories = categories,

                ),

            )

        }

        return out

    }

    /**
     * With no filters given, this asks for the first 12 rows from offset 0. All arguments are
     * forwarded in declaration order.
     */
    suspend fun listServices(

        limit: Int = 12,

        offset: Int = 0,

        clubId: String? = null,

        providerId: String? = null,

        category: String? = null,

        sort: String? = null,

        gameId: String? = null,

        q: String? = null,

    ): List<ServiceRow> =

        withContext(Dispatchers.IO) {

        // Package-qualified so that it does not resolve to this member.
        com.selvero.baomihua.listServices(limit, offset, clubId, providerId, category, sort, gameId, q)

    }

    suspend fun createRequest(

        token: String,

        gameId: String,

        title: String,

        requirements: String,

        amountCents: Int,

    ): OrderRow = withContext(Dispatchers.IO) {

        // The helper takes the token last, after the amount, so the arguments are reordered here.
        createRequestRow(gameId, title, requirements, amountCents, token)

    }

    suspend fun matchDispatch(

        token: String,

        gameId: String,

        title: String,

        requirements: String,

        quantity: Int,

    ): MatchResult = withContext(Dispatchers.IO) {

        // Again, the token moves from first to last position for the package function.
        com.selvero.baomihua.matchDispatch(gameId, title, requirements, quantity, token)

    }

    suspend fun agreements(): AgreementsSnap = withContext(Dispatchers.IO) {

            com.selvero.baomihua.agreements()

    }

    suspend fun publicContent(): PublicContentSnap = withContext(Dispatchers.IO) {

            publicContentRequest()

    }

    suspend fun listArticles(limit: Int = 20): List<ArticleRow> = withContext(Dispatchers.IO) {

        com.selvero.baomihua.listArticles(limit)

    }

    suspend fun listFriends(

        token: String,

        limit: Int = 50,

    ): List<FriendRow> = withContext(Dispatchers.IO) {

        // jsonArrayData accepts data either as a bare array or as an object wrapping one.
        // Non-object elements are dropped by mapNotNull. The limit goes into the query string
        // unencoded.
        jsonArrayData(getJson("/api/friends?limit=$limit", token)).let { arr ->
            (0 until arr.length()).mapNotNull { i ->
                val o = arr.optJSONObject(i) ?: return@mapNotNull null
                // A blank nickname falls back to peer_id, so the row always has some display text
                // when the peer id is present.
                FriendRow(
                    id = o.optString("id"),
                    peerId = o.optString("peer_id"),
                    nickname = o.optString("nickname").ifBlank { o.optString("peer_id") },
                    status = o.optString("status"),
                    direction = o.optString("direction"),
                )
            }
        }

    }

    suspend fun moderateFriend(

        token: String,

        id: String,

        action: String,

    ): Boolean = withContext(Dispatchers.IO) {

        com.selvero.baomihua.moderateFriend(id, action, token)

    }

    suspend fun listDirectMessages(

        token: String,

        peerId: String,

        limit: Int = 50,

    ): List<DirectMessageRow> = withContext(Dispatchers.IO) {

        // peerId is placed into the path as given, without URLEncoder, so it must already be
        // path-safe.
        jsonArrayData(getJson("/api/dm/$peerId/messages?limit=$limit", token)).let { arr ->
            (0 until arr.length()).mapNotNull { i ->
                val o = arr.optJSONObject(i) ?: return@mapNotNull null
                // The fields are passed by position and must follow the constructor order: id,
                // senderId, body, createdAt.
                DirectMessageRow(o.optString("id"), o.optString("sender_id"), o.optString("body"), o.optString("created_at"))
            }
        }

    }

    suspend fun sendDirectMessage(

        token: String,

        peerId: String,

        body: String,

    ): Boolean = withContext(Dispatchers.IO) {

        sendDirectMessageRequest(peerId, body, token)

    }

    suspend fun listGroups(

        token: String,

        limit: Int = 50,

    ): List<ChatGroupRow> = withContext(Dispatchers.IO) {

        // The listing uses the same array unwrapping and element skipping as listFriends.
        jsonArrayData(getJson("/api/groups?limit=$limit", token)).let { arr ->
            (0 until arr.length()).mapNotNull { i ->
                val o = arr.optJSONObject(i) ?: return@mapNotNull null
                // Counted as createGroupRow counts it: a missing member list is one member.
                ChatGroupRow(
                    id = o.optString("id"),
                    name = o.optString("name"),
                    ownerId = o.optString("owner_id"),
                    memberCount = o.optJSONArray("member_ids")?.length() ?: 1,
                )
            }
        }

    }

    suspend fun createGroup(

        token: String,

        name: String,

        memberIds: List<String>,

    ): ChatGroupRow = withContext(Dispatchers.IO) {

        createGroupRow(memberIds, name, token)

    }

    suspend fun listGroupMessages(

        token: String,

        groupId: String,

        limit: Int = 50,

    ): List<GroupMessageRow> = withContext(Dispatchers.IO) {

        // Same shape as listDirectMessages, but keyed by groupId in the path. The id is not
        // encoded.
        jsonArrayData(getJson("/api/groups/$groupId/messages?limit=$limit", token)).let { arr ->
            (0 until arr.length()).mapNotNull { i ->
                val o = arr.optJSONObject(i) ?: return@mapNotNull null
                // The positional mapping matches GroupMessageRow's field order.
                GroupMessageRow(o.optString("id"), o.optString("sender_id"), o.optString("body"), o.optString("created_at"))
            }
        }

    }

    suspend fun sendGroupMessage(

        token: String,

        groupId: String,

        body: String,

    ): Boolean = withContext(Dispatchers.IO) {

        sendGroupMessageRequest(groupId, body, token)

    }

    /**
     * With the defaults, a heartbeat reports the user as online with status "idle".
     */
    suspend fun beatPresence(

        token: String,

        online: Boolean = true,

        status: String = "idle",

    ): Boolean = withContext(Dispatchers.IO) {

        // Package-qualified to reach the top-level beatPresence instead of this member.
        com.selvero.baomihua.beatPresence(online, status, token)

    }

    suspend fun listOnlineProviders(limit: Int = 40): List<OnlineProviderRow> = withContext(Dispatchers.IO) {

        listOnlineProvidersRequest(limit)

    }

    suspend fun listFavorites(token: String, limit: Int = 50): List<FavoriteRow> = withContext(Dispatchers.IO) {

        // price_cents is read with optLong here to match FavoriteRow.priceCents, while service and
        // order parsing read prices as Int.
        jsonArrayData(getJson("/api/favorites?limit=$limit", token)).let { arr ->
            (0 until arr.length()).mapNotNull { i ->
                val o = arr.optJSONObject(i) ?: return@mapNotNull null
                // Same fields and fallbacks as addFavorite reads from its reply.
                FavoriteRow(
                    id = o.optString("id"),
                    targetType = o.optString("target_type"),
                    targetId = o.optString("target_id"),
                    title = o.optString("title").ifBlank { o.optString("target_id") },
                    subtitle = o.optString("subtitle"),
                    priceCents = o.optLong("price_cents"),
                    providerId = o.optString("provider_id"),
                    providerName = o.optString("provider_name"),
                )
            }
        }

    }

    suspend fun addFavorite(token: String, targetType: String, targetId: String): FavoriteRow = withContext(Dispatchers.IO) {

        com.selvero.baomihua.addFavorite(targetType, targetId, token)

    }

    suspend fun removeFavorite(token: String, id: String): Boolean = withContext(Dispatchers.IO) {

        removeFavoriteRequest(id, token)

    }

    suspend fun listRanks(type: String, limit: Int = 30): RankPage = withContext(Dispatchers.IO) {

        com.selvero.baomihua.listRanks(type, limit)

    }

    suspend fun listPublicVideos(limit: Int = 20): List<PublicVideoRow> = withContext(Dispatchers.IO) {

        com.selvero.baomihua.listPublicVideos(limit)

    }

    suspend fun listOpsCoupons(): List<OpsCoupon> = withContext(Dispatchers.IO) {

        listOpsCouponsRequest()

    }

    suspend fun getService(id: String): ServiceRow = withContext(Dispatchers.IO) {

        // The helper returns null when nothing is found. error() turns that into an
        // IllegalStateException whose message is "服务不存在", so callers get an exception instead of a
        // null row.
        com.selvero.baomihua.fetchService(id) ?: error("服务不存在")

    }

    suspend fun createOrder(

        token: String,

        serviceId: String,

        quantity: Int = 1,

        note: String = "",

    ): OrderRow = withContext(Dispatchers.IO) {

        createOrderRow(serviceId, quantity, note, token)

    }

    suspend fun payOrderBalance(token: String, orderId: String): OrderRow = withContext(Dispatchers.IO) {

        payOrderBalanceRequest(orderId, token)

    }

    suspend fun grantVirtualCoins(

        token: String,

        amountCents: Int,

        requestId: String,

    ): Int = withContext(Dispatchers.IO) {

        // The amount and requestId are forwarded unchanged. The Int result is whatever the package
        // function returns.
        com.selvero.baomihua.grantVirtualCoins(amountCents, requestId, token)

    }

    suspend fun spendVirtualCoins(

        token: String,

        amountCents: Int,

        requestId: String,

        note: String,

    ): Int = withContext(Dispatchers.IO) {

        // Unlike grantVirtualCoins, this helper takes the token first.
        spendVirtualCoinsRequest(token, amountCents, requestId, note)

    }

    suspend fun listJobs(limit: Int = 30, gameId: String? = null): List<JobRow> = withContext(Dispatchers.IO) {

        listJobsRequest(limit, gameId)

    }

    suspend fun claimJob(token: String, jobId: String): OrderRow = withContext(Dispatchers.IO) {

        com.selvero.baomihua.claimJob(jobId, token)

    }

    suspend fun listMyServices(token: String, limit: Int = 20): List<ServiceRow> = withContext(Dispatchers.IO) {

        listMyServicesRequest(limit, token)

    }

    suspend fun pauseService(token: String, serviceId: String): Boolean = withContext(Dispatchers.IO) {

        com.selvero.baomihua.pauseService(serviceId, token)

    }

    /**
     * JSONObject.put declares JSONException, and the annotation exposes that to Java callers.
     */
    @Throws(JSONException::class)

    internal fun serviceBody(

        gameId: String,

        title: String,

        description: String,

        category: String,

        priceCents: Int,

        unit: String,

        tags: List<String>,

        coverUrl: String,

        clubId: String,

    ) = JSONObject()

        .put("game_id", gameId)

        .put("title", title)

        .put("description", description)

        .put("category", category)

        .put("price_cents", priceCents)

        .put("unit", unit)

        .put("cover_url", coverUrl)

        .put("tags", JSONArray(tags))

        .put("labels", JSONArray())

        .also { if (clubId.isNotBlank()) it.put("club_id", clubId) }

    /**
     * Omitted unit and tags take the Chinese defaults shown. Omitted coverUrl and clubId are
     * blank, so serviceBody-style handling would leave out club_id.
     */
    suspend fun createService(

        token: String,

        gameId: String,

        title: String,

        description: String,

        category: String,

        priceCents: Int,

        unit: String = "小时",

        tags: List<String> = listOf("耐心沟通"),

        coverUrl: String = "",

        clubId: String = "",

    ): ServiceRow = withContext(Dispatchers.IO) {

        // The token is passed last here, while updateServiceRequest below takes it first.
        createServiceRow(gameId, title, description, category, priceCents, unit, tags, coverUrl, clubId, token)

    }

    suspend fun updateService(

        token: String,

        serviceId: String,

        gameId: String,

        title: String,

        description: String,

        category: String,

        priceCents: Int,

        unit: String = "小时",

        tags: List<String> = listOf("耐心沟通"),

        coverUrl: String = "",

        clubId: String = "",

    ): ServiceRow = withContext(Dispatchers.IO) {

        // Passes the token first, followed by the service id and then the same fields as
        // createService.
        updateServiceRequest(token, serviceId, gameId, title, description, category, priceCents, unit, tags, coverUrl, clubId)

    }

    suspend fun createPublicRequest(

        token: String,

        gameId: String,

        title: String,

        requirements: String,

        amountCents: Int,

    ): OrderRow = withContext(Dispatchers.IO) {

        createPublicRequestRow(gameId, title, requirements, amountCents, token)

    }

    suspend fun listMyOrders(

        token: String,

        role: String = "buyer",

        limit: Int = 20,

    ): List<OrderRow> =

        withContext(Dispatchers.IO) {

        // The helper expects (token, limit, role), which differs from this method's (role, limit)
        // order.
        listMyOrdersRequest(token, limit, role)

    }

    suspend fun wallet(

        token: String,

    ): WalletSnapshot = withContext(Dispatchers.IO) {

        walletRequest(token)

    }

    /** 简易 HTTP 客户端 */

    /**
     * Each wrapper moves the blocking request to Dispatchers.IO. Most request helpers take the
     * token last but some take it first, so check argument order when editing.
     */
    suspend fun createWalletTopup(token: String, amountCents: Int, purpose: String): String =
        withContext(Dispatchers.IO) { createWalletTopupMode( amountCents, purpose, token) }

    suspend fun walletEntries(token: String, limit: Int = 40): List<WalletEntry> =
        withContext(Dispatchers.IO) {
            // Takes limit before token.
            walletEntriesRequest( limit, token)
        }

    suspend fun listWithdrawals(token: String, limit: Int = 20): List<WalletWithdrawal> =
        withContext(Dispatchers.IO) { com.selvero.baomihua.listWithdrawals( limit, token) }

    suspend fun createWithdrawal(token: String, amountCents: Int, userName: String): WalletWithdrawal =
        withContext(Dispatchers.IO) { createWithdrawalRecord( amountCents, userName, token) }

    suspend fun listWalletTopups(token: String, purpose: String? = null, limit: Int = 30): List<WalletTopupRecord> =
        withContext(Dispatchers.IO) {
            // The token comes first here, and limit is passed before purpose, which is the reverse
            // of this method's parameter order.
            com.selvero.baomihua.listWalletTopups(token, limit, purpose)
        }

    /** data 可以是数组本身，也可以是把列表放在 items/list/entries/withdrawals/topups 下的对象 */
    internal fun jsonArrayData(root: JSONObject): JSONArray {
        val d = root.opt("data")
        // Keys are tried in the order items, list, entries, withdrawals, topups, and the first
        // array found wins. So {"data":{"list":[1]}} gives [1], and a missing, null or string data
        // gives an empty array.
        return when (d) {
            is JSONArray -> d
            is JSONObject ->
                d.optJSONArray("items") ?: d.optJSONArray("list") ?: d.optJSONArray("entries")
                    ?: d.optJSONArray("withdrawals") ?: d.optJSONArray("topups") ?: JSONArray()
            else -> JSONArray()
        }
    }

    suspend fun getOrder(token: String, orderId: String): OrderRow =
        withContext(Dispatchers.IO) { fetchOrder( orderId, token) }

    suspend fun listOrderMessages(token: String, orderId: String): List<OrderMessage> =
        withContext(Dispatchers.IO) { listOrderMessagesRequest( orderId, token) }

    suspend fun sendOrderMessage(token: String, orderId: String, content: String): OrderMessage =
        withContext(Dispatchers.IO) { sendOrderMessageRequest( orderId, content, token) }

    suspend fun submitOrderReview(
        token: String,
        orderId: String,
        rating: Int,
        content: String,
    ): String = withContext(Dispatchers.IO) { submitOrderReviewRequest( orderId, rating, content, token) }

    suspend fun listOrderReviews(token: String, orderId: String): List<Pair<String, String>> =
        withContext(Dispatchers.IO) { com.selvero.baomihua.listOrderReviews( orderId, token) }

    /**
     * The package function takes (action, note, orderId, token), which differs from this method's
     * parameter order.
     */
    suspend fun orderAction(token: String, orderId: String, action: String, note: String = ""): OrderRow =
        withContext(Dispatchers.IO) { com.selvero.baomihua.orderAction( action, note, orderId, token) }

    /**
     * Token first, then nickname and bio.
     */
    suspend fun updateProfile(token: String, nickname: String, bio: String): JSONObject =
        withContext(Dispatchers.IO) { updateProfileRequest( token, nickname, bio) }

    suspend fun identityStatus(token: String): IdentitySnap =
        withContext(Dispatchers.IO) { com.selvero.baomihua.identityStatus( token) }

    suspend fun verifyIdentity(token: String, name: String, idcard: String): IdentitySnap =
        withContext(Dispatchers.IO) { verifyIdentityRequest( name, idcard, token) }

    /**
     * Token first, then phone. verifyPhoneSmsRequest below takes the token last.
     */
    suspend fun sendPhoneSms(token: String, phone: String): SmsSendResult =
        withContext(Dispatchers.IO) { sendPhoneSmsRequest( token, phone) }

    suspend fun verifyPhoneSms(token: String, phone: String, code: String): JSONObject =
        withContext(Dispatchers.IO) { verifyPhoneSmsRequest( phone, code, token) }

    suspend fun listDevAccounts(): List<DevAccount> =
        withContext(Dispatchers.IO) { com.selvero.baomihua.listDevAccounts() }

    suspend fun bindDevPhone(token: String, phone: String): String =
        withContext(Dispatchers.IO) { com.selvero.baomihua.bindDevPhone( phone, token) }

    /**
     * Same request shape as postJson, but with method PATCH. It builds the URL from HOST instead
     * of base, which resolves to the same value.
     */
    internal fun patchJson(path: String, body: JSONObject, bearer: String? = null): JSONObject {
        val conn = URL("$HOST$path").openConnection() as HttpURLConnection
        conn.connectTimeout = timeoutMs
        conn.readTimeout = readTimeoutMs
        conn.requestMethod = "PATCH"
        conn.doOutput = true
        conn.setRequestProperty("Accept", "application/json")
        conn.setRequestProperty("Content-Type", "application/json")
        // A null or blank bearer sends no Authorization header, so an anonymous call needs no
        // special handling.
        if (!bearer.isNullOrBlank()) {
            conn.setRequestProperty("Authorization", "Bearer $bearer")
        }
        // The body is sent as UTF-8 JSON text, and use closes the stream before readBody reads the
        // status.
        conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
        return readBody(conn)
    }

    /**
     * The purpose value is put into the query unencoded. The file is always named "cover.jpg",
     * whatever the purpose.
     */
    suspend fun uploadPublicImage(token: String, jpeg: ByteArray, purpose: String = "avatar"): String =
        uploadMultipart(
            token = token,
            path = "/api/media/images?purpose=$purpose",
            filename = "cover.jpg",
            mime = "image/jpeg",
            bytes = jpeg,
        )

    /**
     * orderId is interpolated into the path unencoded.
     */
    suspend fun uploadOrderEvidence(token: String, orderId: String, jpeg: ByteArray): String =
        uploadMultipart(
            token = token,
            path = "/api/orders/$orderId/evidence",
            filename = "evidence.jpg",
            mime = "image/jpeg",
            bytes = jpeg,
        )

    suspend fun uploadPublicVideo(token: String, bytes: ByteArray, filename: String = "clip.mp4"): String =
        uploadMultipart(
            token = token,
            path = "/api/media/videos?purpose=circle_video",
            filename = filename,
            mime = "video/mp4",
            bytes = bytes,
        )

    /**
     * Declared private so that every upload goes through the three typed wrappers above. This is
     * where the switch to Dispatchers.IO happens for them.
     */
    private suspend fun uploadMultipart(
        token: String,
        path: String,
        filename: String,
        mime: String,
        bytes: ByteArray,
    ): String = withContext(Dispatchers.IO) {
        uploadMultipartRequest( token, path, filename, mime, bytes)
    }

    internal fun parseServices(root: JSONObject): List<ServiceRow> {
        // Only "items" and "list" are checked here, while jsonArrayData also accepts entries,
        // withdrawals and topups.
        val arr = when (val d = root.opt("data")) {
            is JSONArray -> d
            is JSONObject -> d.optJSONArray("items") ?: d.optJSONArray("list") ?: JSONArray()
            else -> JSONArray()
        }
        // Non-object elements are skipped, and each object goes through serviceFromJson.
        return (0 until arr.length()).mapNotNull { i -> arr.optJSONObject(i)?.let { serviceFromJson(it) } }
    }


    /**
     * Builds the row in two passes: first from raw fields with fallbacks, then a copy that makes
     * providerAvatarUrl and coverUrl absolute.
     */
    internal fun serviceFromJson(s: JSONObject): ServiceRow = ServiceRow(
        id           = s.optString("id"),
        title        = s.optString("title").ifBlank {
            // When the title is blank, name is tried next, then provider_name and category joined
            // by " · ". For example, provider "Ann" with category "Duo" gives "Ann · Duo". If all
            // are blank, "陪玩服务" is used.
            s.optString("name").ifBlank {
                listOf(
                    s.optString("provider_name"),
                    s.optString("category"),
                ).filter { it.isNotBlank() }.joinToString(" · ").ifBlank { "陪玩服务" }
            }
        },
        // priceCents 由下方统一解出来，这里先放展示字符串
        priceYuan    = s.optInt("price_cents", s.optInt("price", 0)).let { cents ->
            if (cents > 0) "¥${"%.2f".format(cents / 100.0)}" else "—"
        },
        meta         = buildList {
            // The club name comes first in the meta line.
            if (s.optString("club_name").isNotBlank()) add(s.optString("club_name"))
            // The provider name is shown only when there is no club name, so a club service never
            // lists both.
            if (s.optString("provider_name").isNotBlank() && s.optString("club_name").isBlank()) {
                add(s.optString("provider_name"))
            }
            val rate = s.optDouble("good_rate", 0.0)
            // Example: good_rate 0.5 adds "好评 50%". toInt truncates, and a rate of 0 or a missing
            // rate adds nothing.
            if (rate > 0) add("好评 ${(rate * 100).toInt()}%")
            // order_count is preferred and completed_count is used when it is absent. The same
            // fallback fills completedCount below.
            val orders = s.optInt("order_count", s.optInt("completed_count", 0))
            // A zero count is left out. If no part was added at all, the joined meta text falls
            // back to "认证服务".
            if (orders > 0) add("接单 $orders")
        }.joinToString(" · ").ifBlank { "认证服务" },
        providerName = s.optString("provider_name"),
        providerId   = s.optString("provider_id"),
        providerAvatarUrl = s.optString("provider_avatar").takeIf { it.isNotBlank() }
            ?: s.optString("provider_avatar_url"),
        // priceCents 从 price_cents 拿，缺省回落到 price
        priceCents   = s.optInt("price_cents", s.optInt("price", 0)),
        coverUrl     = s.optString("cover_url"),
        completedCount = s.optInt("order_count", s.optInt("completed_count", 0)),
        tags         = buildList {
            // Tags are trimmed and blank ones discarded. A missing array gives an empty list.
            val arr = s.optJSONArray("tags") ?: JSONArray()
            for (i in 0 until arr.length()) {
                arr.optString(i).trim().takeIf(String::isNotBlank)?.let(::add)
            }
        },
        clubVerified = s.optBoolean("club_verified", false),
        description  = s.optString("description").ifBlank { s.optString("detail") },
        // 词典字段：缺省为空串
        gameId       = s.optString("game_id"),
        category     = s.optString("category"),
        unit         = s.optString("unit").ifBlank { "次" },
        clubId       = s.optString("club_id"),
        clubName     = s.optString("club_name"),
        status       = s.optString("status"),
    ).let { row ->
        // 把 providerAvatarUrl / coverUrl 拼成绝对 URL
        row.copy(
            providerAvatarUrl = row.providerAvatarUrl.let { a ->
                when {
                    // Absolute links are kept. "/a.png" gets the host prepended, and "a.png" gets
                    // host plus "/".
                    a.startsWith("http") -> a
                    a.startsWith("/")    -> "$HOST$a"
                    // A blank avatar stays blank so the UI can tell that no image exists.
                    a.isBlank()          -> ""
                    else                 -> "$HOST/$a"
                }
            },
            coverUrl = row.coverUrl.let { a ->
                when {
                    a.startsWith("http") -> a
                    a.startsWith("/")    -> "$HOST$a"
                    // Cover paths are resolved with the same rules as the avatar.
                    a.isBlank()          -> ""
                    else                 -> "$HOST/$a"
                }
            },
        )
    }

    suspend fun myStats(token: String): BuyerOrderCounts = withContext(Dispatchers.IO) { com.selvero.baomihua.myStats(token) }

    /**
     * Any failure, whether network, HTTP status or parsing, is caught and gives all-zero counts.
     */
    suspend fun myStatsLegacy(token: String): BuyerOrderCounts = withContext(Dispatchers.IO) {
        try {
            val conn = URL("$HOST/api/user/orders/count").openConnection() as HttpURLConnection
            conn.connectTimeout = timeoutMs; conn.readTimeout = readTimeoutMs; conn.requestMethod = "GET"
            conn.setRequestProperty("Accept", "application/json"); conn.setRequestProperty("Authorization", "Bearer $token")
            // Fields are mapped by position: paid to pendingPayment, in_progress to working, done
            // to delivered. refund keeps its default of 0.
            readBody(conn).let { BuyerOrderCounts(it.optInt("paid", 0), it.optInt("in_progress", 0), it.optInt("done", 0)) }
        } catch (e: Throwable) { BuyerOrderCounts(0, 0, 0) }
    }

    /**
     * Any exception, including a non-object element hit by getJSONObject, makes the whole result
     * an empty list.
     */
    suspend fun listInbox(token: String, limit: Int = 30): List<InboxRow> = withContext(Dispatchers.IO) {
        try {
            val conn = URL("$HOST/api/user/inbox?limit=$limit").openConnection() as HttpURLConnection
            // The read timeout here is 12 seconds, not the shared readTimeoutMs.
            conn.connectTimeout = timeoutMs; conn.readTimeout = 12_000; conn.requestMethod = "GET"
            conn.setRequestProperty("Accept", "application/json"); conn.setRequestProperty("Authorization", "Bearer $token")
            val arr = readBody(conn).optJSONArray("notifications") ?: JSONArray()
            (0 until arr.length()).map {
                val n = arr.getJSONObject(it)
                // The action path is "<related_type>/<related_id>" (blank parts left out).
                val action = listOf(n.optString("related_type"), n.optString("related_id")).filter { it.isNotBlank() }.joinToString("/")
                InboxRow(n.optString("id"), n.optString("title"), n.optString("body"), n.optString("created_at"), action)
            }
        } catch (e: Throwable) { emptyList() }
    }

    suspend fun getClub(id: String, token: String = ""): ClubDetail = withContext(Dispatchers.IO) { fetchClubDetail(id, token) }

    suspend fun getClubLegacy(id: String, token: String = ""): ClubDetail = withContext(Dispatchers.IO) {
        // The club id is URL-encoded, unlike most ids interpolated elsewhere in this object.
        val data = getJson("/api/clubs/${URLEncoder.encode(id, "UTF-8")}", token)
        // Accepts either a nested "club" object or club fields at the top level of the reply.
        val c = data.optJSONObject("club") ?: data
        val arr = data.optJSONArray("services") ?: JSONArray()
        // ownerName and status are set blank, and coverUrl comes from logo_url. Services are
        // parsed with serviceFromJson, so their image paths become absolute.
        ClubDetail(
            c.optString("id"), c.optString("name"), c.optString("description"), ownerName = "", coverUrl = c.optString("logo_url"),
            verified = c.optBoolean("verified", false), memberCount = c.optInt("member_count", 0), myMembershipStatus = data.optString("my_status"),
            services = (0 until arr.length()).mapNotNull { arr.optJSONObject(it)?.let(::serviceFromJson) }, status = "",
        )
    }

    suspend fun getClubDeposits(token: String, clubId: String): ClubDeposits = withContext(Dispatchers.IO) {
        fetchClubDeposits(clubId, token)
    }

    /**
     * This wrapper does not switch to Dispatchers.IO itself, unlike most of its neighbours.
     */
    suspend fun joinClub(token: String, id: String, note: String = "") = com.selvero.baomihua.joinClub(id, note, token)

    suspend fun joinClubLegacy(token: String, id: String, note: String = "") {
        withContext(Dispatchers.IO) {
            // The reply is discarded. An HTTP failure still surfaces as the exception thrown by
            // readBody.
            postJson("/api/clubs/${URLEncoder.encode(id, "UTF-8")}/join", JSONObject().put("note", note), token)
        }
    }

    suspend fun moderateClubMember(
        token: String, clubId: String, userId: String, status: String,
        reviewNote: String = "", assessmentPassed: Boolean = true,
    ) {
        withContext(Dispatchers.IO) {
            // With the defaults, a review sends an empty note and assessment_passed true.
            val body = JSONObject()
                .put("status", status)
                .put("review_note", reviewNote)
                .put("assessment_passed", assessmentPassed)
            // Both ids are URL-encoded before they are placed into the path.
            postJson(
                "/api/clubs/${URLEncoder.encode(clubId, "UTF-8")}/members/${URLEncoder.encode(userId, "UTF-8")}",
                body, token,
            )
        }
    }

    /**
     * No dispatcher switch here. The package function is called on the caller's context.
     */
    suspend fun refreshOrderEvidenceLink(token: String, orderId: String, evidenceId: String): String =
        refreshOrderEvidenceLinkRequest(orderId, evidenceId, token)

    // 重新签发订单举证的访问链接
    suspend fun refreshOrderEvidenceLinkLegacy(token: String, orderId: String, evidenceId: String): String =
        withContext(Dispatchers.IO) {
            // Posts an empty JSON object. A reply without "url" gives "".
            postJson(
                "/api/orders/${URLEncoder.encode(orderId, "UTF-8")}/evidence/${URLEncoder.encode(evidenceId, "UTF-8")}/link",
                JSONObject(), token,
            ).optString("url")
        }

    // 从 ".../evidence/<id>/..." 形式的链接里取出举证 id；不匹配返回空串
    fun evidenceIdFromUrl(url: String): String {
        // Example: ".../orders/7/evidence/ab12/link?sig=x" has its query cut off, then yields
        // "ab12". A URL without "/evidence/" gives "".
        val path = url.substringBefore("?")
        val i = path.indexOf("/evidence/")
        if (i < 0) return ""
        // 跳过 "/evidence/" 这 10 个字符
        return path.substring(i + 10).substringBefore("/").trim()
    }

    /**
     * No dispatcher switch in this wrapper.
     */
    suspend fun listClubs(limit: Int = 20): List<ClubRow> = com.selvero.baomihua.listClubs(limit)

    suspend fun listClubsLegacy(limit: Int = 20): List<ClubRow> = withContext(Dispatchers.IO) {
        // A reply without a "clubs" array gives an empty list.
        val arr = getJson("/api/clubs?limit=$limit").optJSONArray("clubs") ?: JSONArray()
        (0 until arr.length()).map {
            // getJSONObject throws on a non-object element, and that error is not caught here.
            val c = arr.getJSONObject(it)
            // The third ClubRow argument is always an empty string. The logo, verified flag and
            // member count fall back to "", false and 0.
            ClubRow(c.optString("id"), c.optString("name"), "", c.optString("logo_url"), c.optBoolean("verified", false), c.optInt("member_count", 0))
        }
    }

    internal fun orderFromJson(o: JSONObject): OrderRow {
        // A missing or zero amount later shows as "—" instead of a price.
        val amountCents = o.optInt("amount_cents", 0)
        val game = o.optString("game_name")
        val buyer = o.optString("buyer_name")
        val provider = o.optString("provider_name")
        // When the title is blank it is derived: game "G" and buyer "B" give "G · B", game alone
        // gives "G", and with no game the result is "订单".
        val title = o.optString("title").ifBlank {
            when {
                game.isNotBlank() && buyer.isNotBlank() -> "$game · $buyer"
                game.isNotBlank() -> game
                else -> "订单"
            }
        }
        // Example: 1999 cents gives "¥19.99".
        val price = if (amountCents > 0) "¥${"%.2f".format(amountCents / 100.0)}" else "—"
        // Without an order_no, the first 8 characters of the id are used, or the whole id if it is
        // shorter.
        val orderNo = o.optString("order_no").ifBlank { o.optString("id").take(8) }
        // 双方都有时显示 "买家 → 卖家"，否则只显示有的一方
        val parties = when {
            // Example: buyer "B" and provider "P" give "B → P".
            provider.isNotBlank() && buyer.isNotBlank() -> "$buyer → $provider"
            provider.isNotBlank() -> provider
            else -> buyer
        }
        // Arguments are passed by position, so they must stay in OrderRow's constructor order. The
        // dispute reason falls back to refund_reason.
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
        // Returns "" if the reply lacks "url".
        postJson("/api/shares", JSONObject().put("title", title).put("path", path), token).optString("url")
    }

    /**
     * A GET without a body. Like the other helpers, it leaves status handling and parsing to
     * readBody.
     */
    internal fun getJson(path: String, bearer: String? = null): JSONObject {
        val conn = URL("$HOST$path").openConnection() as HttpURLConnection
        conn.connectTimeout = timeoutMs
        conn.readTimeout = readTimeoutMs
        conn.requestMethod = "GET"
        conn.setRequestProperty("Accept", "application/json")
        if (!bearer.isNullOrBlank()) {
            conn.setRequestProperty("Authorization", "Bearer $bearer")
        }
        return readBody(conn)
    }


  /**
   * Each count defaults to 0, so a partially filled reply still builds.
   */
  data class BuyerOrderCounts(
    val pendingPayment: Int = 0,
    val working: Int = 0,
    val delivered: Int = 0,
    val refund: Int = 0,
  )

  /**
   * memberCount is derived by the parsers from the member list length, not read from a count
   * field.
   */
  data class ChatGroupRow(
    val id: String,
    val name: String,
    val ownerId: String,
    val memberCount: Int,
  )

  data class AgreementDoc(val title: String, val version: String, val content: String)

  /**
   * Either document may be null, so callers must handle a missing agreement.
   */
  data class AgreementsSnap(val userAgreement: AgreementDoc?, val privacyPolicy: AgreementDoc?)

  /**
   * A getter rather than a stored value, so the helpers below follow the same host override as
   * HOST.
   */
  private val base: String get() = HOST
  /**
   * Both timeouts are in milliseconds: 8 s to connect and 10 s to read.
   */
  private const val timeoutMs = 8_000
  private const val readTimeoutMs = 10_000

  /**
   * bearer has no default here, unlike putJson, patchJson and deleteJson, so callers must pass
   * null explicitly for an anonymous POST.
   */
  internal fun postJson(path: String, body: JSONObject, bearer: String?): JSONObject {
    val conn =
      URL("$base$path").openConnection() as HttpURLConnection
    conn.apply {
      connectTimeout = timeoutMs
      readTimeout = readTimeoutMs
      requestMethod = "POST"
      doOutput = true
      setRequestProperty("Accept", "application/json")
      setRequestProperty("Content-Type", "application/json")
      if (!bearer.isNullOrBlank()) setRequestProperty("Authorization", "Bearer $bearer")
    }
    // Writing to the output stream sends the request. The response is read afterwards in readBody.
    conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
    return readBody(conn)
  }

  internal fun putJson(path: String, body: JSONObject, bearer: String? = null): JSONObject {
    val conn =
      URL("$base$path").openConnection() as HttpURLConnection
    conn.apply {
      connectTimeout = timeoutMs
      readTimeout = readTimeoutMs
      requestMethod = "PUT"
      doOutput = true
      setRequestProperty("Accept", "application/json")
      setRequestProperty("Content-Type", "application/json")
      if (!bearer.isNullOrBlank()) setRequestProperty("Authorization", "Bearer $bearer")
    }
    conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
    return readBody(conn)
  }

  /**
   * No doOutput and no Content-Type, because a DELETE here sends no body.
   */
  internal fun deleteJson(path: String, bearer: String? = null): JSONObject {
    val conn =
      URL("$base$path").openConnection() as HttpURLConnection
    conn.apply {
      connectTimeout = timeoutMs
      readTimeout = readTimeoutMs
      requestMethod = "DELETE"
      setRequestProperty("Accept", "application/json")
      if (!bearer.isNullOrBlank()) setRequestProperty("Authorization", "Bearer $bearer")
    }
    return readBody(conn)
  }

  suspend fun drawLoot(token: String, requestId: String): LootDrawRow = withContext(Dispatchers.IO) { fetchLootDraw(requestId, token) }

  /**
   * Returns null when the reply has no "reward" object. HTTP errors still throw from readBody.
   */
  suspend fun drawLootLegacy(token: String, requestId: String): LootDrawRow? = withContext(Dispatchers.IO) {
    val conn = URL("$base/api/loot/draw").openConnection() as HttpURLConnection
    conn.apply {
      connectTimeout = timeoutMs
      readTimeout = readTimeoutMs
      requestMethod = "POST"
      doOutput = true
      setRequestProperty("Accept", "application/json")
      setRequestProperty("Content-Type", "application/json")
      setRequestProperty("Authorization", "Bearer $token")
    }
    // requestId is sent as the "idempotencyKey" field.
    conn.outputStream.use { it.write(JSONObject().put("idempotencyKey", requestId).toString().toByteArray(Charsets.UTF_8)) }
    val r = readBody(conn).optJSONObject("reward") ?: return@withContext null
    // The rarity field fills kind, and selfiUnits fills virtualCoinCents.
    LootDrawRow(
      prize = r.optString("prize"),
      kind = r.optString("rarity"),
      virtualCoinCents = r.optInt("selfiUnits"),
    )
  }

  suspend fun listDressInventory(token: String): List<DressItemRow> = withContext(Dispatchers.IO) {
    val conn = URL("$base/api/members/me/dress").openConnection() as HttpURLConnection
    conn.apply {
      connectTimeout = timeoutMs
      readTimeout = readTimeoutMs
      requestMethod = "GET"
      setRequestProperty("Accept", "application/json")
      setRequestProperty("Authorization", "Bearer $token")
    }
    // A missing "items" array gives an empty list. A non-object element makes getJSONObject throw.
    val arr = readBody(conn).optJSONArray("items") ?: return@withContext emptyList()
    (0 until arr.length()).map { i ->
      val row = arr.getJSONObject(i)
      // "title" is mapped to name. A missing qty counts as 1 and a missing equipped as false.
      DressItemRow(
        id = row.optString("id"),
        name = row.optString("title"),
        qty = row.optInt("qty", 1),
        equipped = row.optBoolean("equipped"),
      )
    }
  }

  suspend fun equipDress(token: String, itemId: String): Boolean = withContext(Dispatchers.IO) { equipDressItem(itemId, token) }

  suspend fun equipDressLegacy(token: String, itemId: String): Boolean = withContext(Dispatchers.IO) {
    // Every failure, including an HTTP error, becomes false. itemId is not encoded.
    runCatching { putJson("/api/members/me/dress/$itemId/equip", JSONObject().put("equip", true), token); true }.getOrDefault(false)
  }

  suspend fun listCirclePosts(token: String? = null, kind: String? = null, mine: Boolean = false): List<CirclePostRow> =
    com.selvero.baomihua.listCirclePosts(token, kind, mine)

  suspend fun listCirclePostsLegacy(token: String? = null, kind: String? = null, mine: Boolean = false): List<CirclePostRow> = withContext(Dispatchers.IO) {
    // Example: kind "video" with mine gives "?kind=video&mine=1". kind alone leaves
    // "?kind=video&", and the trim below cuts it to "?kind=video". Neither gives "".
    val q = buildString {
      append("?")
      if (!kind.isNullOrBlank()) append("kind=").append(kind).append("&")
      if (mine) append("mine=1")
    }.trimEnd('&', '?')
    val conn = URL("$base/api/circle/posts$q").openConnection() as HttpURLConnection
    conn.apply {
      connectTimeout = timeoutMs
      readTimeout = readTimeoutMs
      requestMethod = "GET"
      setRequestProperty("Accept", "application/json")
      // A null or blank token sends no Authorization header, so public listing works without
      // login.
      if (!token.isNullOrBlank()) setRequestProperty("Authorization", "Bearer $token")
    }
    val arr = readBody(conn).optJSONArray("posts") ?: return@withContext emptyList()
    (0 until arr.length()).map { i ->
      val r = arr.getJSONObject(i)
      // createdAt is a numeric field turned into text, so a missing value shows as "0".
      CirclePostRow(r.optString("id"), r.optString("kind"), r.optString("author"), r.optString("body"), r.optString("mediaUrl"), r.optLong("createdAt").toString())
    }
  }

  suspend fun createCirclePost(token: String, kind: String, body: String, mediaUrl: String = ""): CirclePostRow =
    com.selvero.baomihua.createCirclePost(kind, body, mediaUrl, token)

  suspend fun createCirclePostLegacy(token: String, kind: String, body: String, mediaUrl: String = ""): CirclePostRow? = withContext(Dispatchers.IO) {
    // A fresh key is made on each call, so repeating this call sends a different key each time.
    val idem = UUID.randomUUID().toString()
    val conn =
      URL("$base/api/circle/posts").openConnection() as HttpURLConnection
    conn.apply {
      connectTimeout = timeoutMs
      readTimeout = readTimeoutMs
      requestMethod = "POST"
      doOutput = true
      setRequestProperty("Accept", "application/json")
      setRequestProperty("Content-Type", "application/json")
      setRequestProperty("Authorization", "Bearer $token")
    }
    conn.outputStream.use {
      it.write(JSONObject().put("kind", kind).put("body", body).put("mediaUrl", mediaUrl).put("idempotencyKey", idem).toString().toByteArray(Charsets.UTF_8))
    }
    // Returns null when the reply has no "post" object.
    val r = readBody(conn).optJSONObject("post") ?: return@withContext null
    CirclePostRow(r.optString("id"), r.optString("kind"), r.optString("author"), r.optString("body"), r.optString("mediaUrl"), r.optLong("createdAt").toString())
  }

  suspend fun myMembership(token: String): MembershipRow = withContext(Dispatchers.IO) {
    com.selvero.baomihua.myMembership(token)
  }

  /**
   * Neither this wrapper nor the next one switches dispatcher itself.
   */
  suspend fun myVoiceRoom(token: String): VoiceRoomRow = com.selvero.baomihua.myVoiceRoom(token)

  suspend fun saveVoiceRoom(token: String, title: String, notice: String): VoiceRoomRow = saveVoiceRoomRequest(title, notice, token)

  suspend fun setVoiceRoomLive(token: String, live: Boolean): VoiceRoomRow =
    withContext(Dispatchers.IO) { setVoiceRoomLiveRequest(token, live) }

  suspend fun listLiveVoiceRooms(): List<VoiceRoomRow> = withContext(Dispatchers.IO) { listLiveVoiceRoomsRequest() }

  suspend fun joinVoiceRoom(token: String, id: String): VoiceRoomRow = com.selvero.baomihua.joinVoiceRoom(id, token)

  suspend fun myVoiceRoomLegacy(token: String): VoiceRoomRow = withContext(Dispatchers.IO) {
    val conn =
      URL("$base/api/voice-rooms/mine").openConnection() as HttpURLConnection
    conn.apply {
      connectTimeout = timeoutMs
      readTimeout = readTimeoutMs
      requestMethod = "POST"
      doOutput = true
      setRequestProperty("Accept", "application/json")
      setRequestProperty("Content-Type", "application/json")
      setRequestProperty("Authorization", "Bearer $token")
    }
    // Posts an empty JSON object, and the reply is parsed as a room.
    conn.outputStream.use { it.write("{}".toByteArray(Charsets.UTF_8)) }
    parseVoiceRoom(readBody(conn))
  }

  suspend fun saveVoiceRoomLegacy(token: String, title: String, notice: String): VoiceRoomRow? = withContext(Dispatchers.IO) {
    // The return type is nullable, but parseVoiceRoom always builds a row, so on success the
    // result is non-null.
    parseVoiceRoom(putJson("/api/voice-rooms/mine", JSONObject().put("title", title).put("notice", notice), token))
  }

  suspend fun setVoiceRoomLiveLegacy(token: String, live: Boolean): VoiceRoomRow? = withContext(Dispatchers.IO) {
    parseVoiceRoom(postJson("/api/voice-rooms/mine/live", JSONObject().put("isLive", live), token))
  }

  suspend fun listLiveVoiceRoomsLegacy(): List<VoiceRoomRow> = withContext(Dispatchers.IO) {
    // Unauthenticated, with the page size fixed at 40.
    val conn = URL("$base/api/voice-rooms?limit=40").openConnection() as HttpURLConnection
    conn.apply {
      connectTimeout = timeoutMs
      readTimeout = readTimeoutMs
      requestMethod = "GET"
      setRequestProperty("Accept", "application/json")
    }
    val rooms = readBody(conn).optJSONArray("rooms") ?: return@withContext emptyList()
    (0 until rooms.length()).map { parseVoiceRoom(rooms.getJSONObject(it)) }
  }

  suspend fun joinVoiceRoomLegacy(token: String, id: String): VoiceRoomRow? = withContext(Dispatchers.IO) {
    parseVoiceRoom(postJson("/api/voice-rooms/$id/join", JSONObject(), token))
  }

  private fun parseVoiceRoom(raw: JSONObject): VoiceRoomRow {
    // A missing speakerIds array gives an empty list, so listenerCount becomes 0.
    val speakerIds = raw.optJSONArray("speakerIds")?.let { arr -> (0 until arr.length()).map { arr.optString(it) } } ?: emptyList()
    // Missing string fields become empty strings, isLive becomes false and the listener count is the
    // number of speakers.
    return VoiceRoomRow(
      id = raw.optString("id"),
      title = raw.optString("title"),
      notice = raw.optString("notice"),
      live = raw.optBoolean("isLive", false),
      listenerCount = speakerIds.size,
    )
  }

  internal fun readBody(conn: HttpURLConnection): JSONObject {
    // Reading responseCode sends the request if it has not gone out yet. The error stream is used
    // for non-2xx replies.
    val stream = if (conn.responseCode in 200..299) conn.inputStream else conn.errorStream
    // errorStream can be null when there is no body, and that case gives empty text.
    val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
    if (conn.responseCode !in 200..299) {
      // Prefer the server's "error" field, then "message", then the status code
      val msg =
        runCatching { JSONObject(text).optString("error").ifBlank { JSONObject(text).optString("message") } }
          .getOrNull()
          .orEmpty()
      // Example: a 404 with {"message":"gone"} throws "gone". A 404 whose body is not JSON throws
      // "HTTP 404".
      throw IllegalStateException(msg.ifBlank { "HTTP ${conn.responseCode}" })
    }
    // An empty 2xx body gives an empty object. A 2xx body that is not JSON makes the JSONObject
    // constructor throw JSONException.
    return if (text.isBlank()) JSONObject() else JSONObject(text)
  }

    data class CirclePostRow(
        val id: String,
        val kind: String,
        val author: String,
        val body: String,
        val mediaUrl: String,
        val createdAt: String
    )

    /**
     * The values are returned by fetchClubDeposits through getClubDeposits.
     */
    data class ClubDeposits(
        val platformCents: Int,
        val platformRequired: Int,
        val platformQualified: Boolean,
        val memberCents: Int,
        val memberRequired: Int
    )

    /**
     * Fields after coverUrl have defaults apart from status, so getClubLegacy can leave members,
     * permissions and avatar at their defaults.
     */
    data class ClubDetail(
        val id: String,
        val name: String,
        val description: String,
        val ownerName: String,
        val memberCount: Int,
        val verified: Boolean,
        val coverUrl: String,
        val avatarUrl: String = "",
        val status: String,
        val members: List<ClubMember> = emptyList(),
        val services: List<ServiceRow> = emptyList(),
        val canManage: Boolean = false,
        val managementRole: String = "",
        val myMembershipStatus: String = ""
    )

    data class ClubMember(
        val userId: String,
        val name: String,
        val role: String,
        val status: String = ""
    )


    data class IdentitySnap(
        val verified: Boolean,
        val isMinor: Boolean,
        val mode: String,
        val verifiedAt: String
    )
    
    data class DevAccount(
        val id: String,
        val nickname: String,
        val role: String,
        val bio: String = ""
    )
    
    data class FriendRow(
        val id: String,
        val peerId: String,
        val nickname: String,
        val status: String,
        val direction: String
    )
    
    data class DressItemRow(
        val id: String,
        val name: String,
        val qty: Int,
        val equipped: Boolean
    )
    
    /**
     * priceCents is a Long, unlike the Int cents fields used elsewhere.
     */
    data class FavoriteRow(
        val id: String,
        val targetType: String,
        val targetId: String,
        val title: String,
        val subtitle: String,
        val priceCents: Long,
        val providerId: String,
        val providerName: String
    )

    data class GroupMessageRow(
        val id: String,
        val senderId: String,
        val body: String,
        val createdAt: String
    )

    data class DirectMessageRow(
        val id: String,
        val senderId: String,
        val body: String,
        val createdAt: String
    )

    data class Order(
        val id: String,
        val game: String,
        val contentType: String,
        val region: String,
        val model: String,
        val providerCount: Int,
        val durationHours: Int,
        val amountYuan: String,
        val deliveredPowerCoin: Int,
        val status: String,
        val createdAtEpochMs: Long,
        val providerName: String,
        val matchDeadlineEpochMs: Long,
        val unitPriceCents: Int
    )

    data class JobRow(
        val id: String,
        val title: String,
        val game: String,
        val amountYuan: String,
        val requirements: String
    )

    data class OpsCoupon(
        val id: String,
        val title: String,
        val rule: String
    )

    data class MembershipRow(
        val tier: String,
        val badge: String,
        val spentCents: Int,
        val nextTier: String,
        val needCents: Int,
        val note: String
    )

    data class OrderMessage(
        val id: String,
        val content: String,
        val senderName: String,
        val senderRole: String = "",
        val kind: String
    )

    data class ProviderStats(
        val acceptedCount: Int
    )

    data class ProviderSettlementRow(
        val id: String,
        val boostOrderId: String,
        val amountYuan: String,
        val status: String,
        val createdAtEpochMs: Long
    )

    data class PublicSite(
        val brandHeadline: String,
        val brandSubline: String,
        val homeNotice: String
    )

    data class OnlineProviderRow(
        val userId: String,
        val nickname: String,
        val status: String
    )

    /**
     * drawLootLegacy fills these fields from the reply's prize, rarity and selfiUnits.
     */
    data class LootDrawRow(
        val prize: String,
        val kind: String,
        val virtualCoinCents: Int
    )

    data class MatchResult(
        val matched: Boolean,
        val reason: String,
        val providerName: String,
        val unitPriceCents: Int,
        val orderNo: String
    )

    // Nested data holders of ApiClient, each mapping one kind of API payload
    // (player profile, public content, public video, ranking page and row, SMS send result, voice room).
    data class SmsSendResult(
        val ok: Boolean,
        val demo: Boolean,
        val message: String,
        val expiresIn: Int,
    )

    data class PlayerProfileSnap(
        val nickname: String,
        val bio: String,
        val coverUrl: String,
        val providerEnabled: Boolean = false,
        val services: List<ServiceRow>,
        val clubs: List<ClubRow>,
    )

    data class RankPage(
        val type: String,
        val items: List<RankRow>,
        val reason: String,
    )

    data class RankRow(
        val rank: Int,
        val title: String,
        val subtitle: String,
        val scoreText: String,
    )

    data class PublicContentSnap(
        val announcementEnabled: Boolean,
        val announcementTitle: String,
        val announcementBody: String,
    )

    data class PublicVideoRow(
        val id: String,
        val url: String,
        val mime: String,
        val ownerId: String,
        val nickname: String,
        val createdAt: String,
    )

    data class VoiceRoomRow(
        val id: String,
        val title: String,
        val notice: String,
        val live: Boolean,
        val listenerCount: Int,
    )

    /**
     * Only the first five fields are required, so entries without a reference or deposit change
     * still build.
     */
    data class WalletEntry(
        val id: String,
        val kind: String,
        val note: String,
        val amountCents: Int,
        val createdAt: String,
        val referenceId: String = "",
        val depositDelta: Int = 0,
        val depositRefundingDelta: Int = 0,
    )
    /**
     * The first five balances are required. The deposit fields have defaults, so depositQualified
     * stays false unless a parser sets it.
     */
    data class WalletSnapshot(
        val spendableCents: Int, val ongoingCents: Int, val settlingCents: Int, val withdrawalFrozenCents: Int, val depositCents: Int,
        val depositRequiredCents: Int = 0,
        val depositRefundingCents: Int = 0,
        val depositShortfallCents: Int = 0,
        val depositQualified: Boolean = false,
    )
    /**
     * purpose and createdAt default to "" when a record omits them.
     */
    data class WalletTopupRecord(val id: String, val amountCents: Int, val status: String, val orderNo: String, val purpose: String = "", val createdAt: String = "")
    data class WalletWithdrawal(val id: String, val amountCents: Int, val status: String, val createdAt: String = "", val failureReason: String = "")
}
