package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ApiClient {
    private const val HOST = "https://service.example"

    /**
     * Every call moves onto Dispatchers.IO, so callers may invoke these suspend functions from the
     * main thread without blocking it.
     */
    suspend fun bootstrapGames(): List<GameItem> = withContext(Dispatchers.IO) {

            TODO()

    }

    suspend fun bootstrapSupport(): SupportContacts = withContext(Dispatchers.IO) {

            TODO()

    }

    /** Reads the enabled games; relative cover paths are resolved against [HOST]. */

    private fun parseBootstrapGames(d: JSONObject): List<GameItem> {

        // If "games" is missing or not an array, the result is an empty list rather than an
        // exception.
        val games = d.optJSONArray("games") ?: JSONArray()

        val out = ArrayList<GameItem>()

        for (i in 0 until games.length()) {

            // Entries that are not JSON objects are skipped, so one bad element does not discard
            // the whole list.
            val g = games.optJSONObject(i) ?: continue

            // A game without an "enabled" key counts as enabled, and only an explicit false drops
            // it.
            if (!g.optBoolean("enabled", true)) continue

            var cover = g.optString("cover_url", "")

            val catsArr = g.optJSONArray("categories")

            val cats = ArrayList<String>()

            if (catsArr != null) {

                for (j in 0 until catsArr.length()) {

                    // Category names are trimmed, and any that are empty after trimming are
                    // dropped, so whitespace-only categories never reach GameItem.
                    val c = catsArr.optString(j).trim()

                    if (c.isNotEmpty()) cats.add(c)

                }

            }

            // The result is a read-only List, so GameItem does not hold the mutable buffer used
            // during parsing.
            val categories = cats.toList()

            val id = g.optString("id")

            val name = g.optString("name")

            // optString returns "" for a missing key, so a missing short_name and a blank one both
            // fall back to the full name.
            val short = g.optString("short_name").ifBlank { g.optString("name") }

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

        TODO()

    }

    suspend fun createRequest(

        token: String,

        gameId: String,

        title: String,

        requirements: String,

        amountCents: Int,

    ): OrderRow = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun matchDispatch(

        token: String,

        gameId: String,

        title: String,

        requirements: String,

        quantity: Int,

    ): MatchResult = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun agreements(): AgreementsSnap = withContext(Dispatchers.IO) {

            TODO()

    }

    suspend fun publicContent(): PublicContentSnap = withContext(Dispatchers.IO) {

            TODO()

    }

    suspend fun listArticles(limit: Int = 20): List<ArticleRow> = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun listFriends(

        token: String,

        limit: Int = 50,

    ): List<FriendRow> = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun moderateFriend(

        token: String,

        id: String,

        action: String,

    ): Boolean = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun listDirectMessages(

        token: String,

        peerId: String,

        limit: Int = 50,

    ): List<DirectMessageRow> = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun sendDirectMessage(

        token: String,

        peerId: String,

        body: String,

    ): Boolean = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun listGroups(

        token: String,

        limit: Int = 50,

    ): List<ChatGroupRow> = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun createGroup(

        token: String,

        name: String,

        memberIds: List<String>,

    ): ChatGroupRow = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun listGroupMessages(

        token: String,

        groupId: String,

        limit: Int = 50,

    ): List<GroupMessageRow> = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun sendGroupMessage(

        token: String,

        groupId: String,

        body: String,

    ): Boolean = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun beatPresence(

        token: String,

        online: Boolean = true,

        status: String = "idle",

    ): Boolean = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun listOnlineProviders(limit: Int = 40): List<OnlineProviderRow> = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun listFavorites(token: String, limit: Int = 50): List<FavoriteRow> = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun addFavorite(token: String, targetType: String, targetId: String): FavoriteRow = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun removeFavorite(token: String, id: String): Boolean = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun listRanks(type: String, limit: Int = 30): RankPage = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun listPublicVideos(limit: Int = 20): List<PublicVideoRow> = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun listOpsCoupons(): List<OpsCoupon> = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun getService(id: String): ServiceRow = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun createOrder(

        token: String,

        serviceId: String,

        quantity: Int = 1,

        note: String = "",

    ): OrderRow = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun payOrderBalance(token: String, orderId: String): OrderRow = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun grantVirtualCoins(

        token: String,

        amountCents: Int,

        requestId: String,

    ): Int = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun spendVirtualCoins(

        token: String,

        amountCents: Int,

        requestId: String,

        note: String,

    ): Int = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun listJobs(limit: Int = 30, gameId: String? = null): List<JobRow> = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun claimJob(token: String, jobId: String): OrderRow = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun listMyServices(token: String, limit: Int = 20): List<ServiceRow> = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun pauseService(token: String, serviceId: String): Boolean = withContext(Dispatchers.IO) {

        TODO()

    }

    /**
     * club_id is sent only when non-blank, so a blank club omits the field instead of sending an
     * empty value. labels is always sent as an empty array, and tags keeps the caller's order.
     */
    @Throws(JSONException::class)

    private fun serviceBody(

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
     * unit and tags use the same defaults as updateService, so creating and then updating a
     * service with the defaults sends identical values.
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

        TODO()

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

        TODO()

    }

    suspend fun createPublicRequest(

        token: String,

        gameId: String,

        title: String,

        requirements: String,

        amountCents: Int,

    ): OrderRow = withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun listMyOrders(

        token: String,

        role: String = "buyer",

        limit: Int = 20,

    ): List<OrderRow> =

        withContext(Dispatchers.IO) {

        TODO()

    }

    suspend fun wallet(

        token: String,

    ): WalletSnapshot = withContext(Dispatchers.IO) {

        TODO()

    }
}
