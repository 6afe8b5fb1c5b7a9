package com.selvero.baomihua

import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * All calls go to one base URL and exchange UTF-8 JSON. Failed statuses surface as exceptions from
 * readBody.
 */
object ApiClient {

  /**
   * Every count defaults to 0, so a missing field reads as none.
   */
  data class BuyerOrderCounts(
    val pendingPayment: Int = 0,
    val working: Int = 0,
    val delivered: Int = 0,
    val refund: Int = 0,
  )

  data class ChatGroupRow(
    val id: String,
    val name: String,
    val ownerId: String,
    val memberCount: Int,
  )

  data class AgreementDoc(val title: String, val version: String, val content: String)

  data class AgreementsSnap(val userAgreement: AgreementDoc?, val privacyPolicy: AgreementDoc?)

  private const val base = "https://service.example"
  /**
   * Connect timeout is 8 s and read timeout is 10 s. Every request in this object uses both.
   */
  private const val timeoutMs = 8_000
  private const val readTimeoutMs = 10_000

  /**
   * Runs on the calling thread and blocks. The public suspend functions wrap it in Dispatchers.IO.
   */
  private fun postJson(path: String, body: JSONObject, bearer: String?): JSONObject {
    val conn =
      URL("$base$path").openConnection() as HttpURLConnection
    conn.apply {
      connectTimeout = timeoutMs
      readTimeout = readTimeoutMs
      requestMethod = "POST"
      doOutput = true
      setRequestProperty("Accept", "application/json")
      setRequestProperty("Content-Type", "application/json")
      // A null or blank bearer omits the header, so the request goes out unauthenticated.
      if (!bearer.isNullOrBlank()) setRequestProperty("Authorization", "Bearer $bearer")
    }
    conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
    return readBody(conn)
  }

  private fun putJson(path: String, body: JSONObject, bearer: String? = null): JSONObject {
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

  private fun deleteJson(path: String, bearer: String? = null): JSONObject {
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

  suspend fun drawLoot(token: String, requestId: String): LootDrawRow? = withContext(Dispatchers.IO) {
    val conn = URL("$base/api/loot/draw").openConnection() as HttpURLConnection
    conn.apply {
      connectTimeout = timeoutMs
      readTimeout = readTimeoutMs
      requestMethod = "POST"
      doOutput = true
      setRequestProperty("Accept", "application/json")
      setRequestProperty("Content-Type", "application/json")
      // The header is always set here, even for a blank token, unlike the shared helpers.
      setRequestProperty("Authorization", "Bearer $token")
    }
    // The caller's requestId is sent as the idempotency key. A retry must pass the same requestId
    // for the key to match.
    conn.outputStream.use { it.write(JSONObject().put("idempotencyKey", requestId).toString().toByteArray(Charsets.UTF_8)) }
    val raw = readBody(conn)
    // A 2xx reply without a "reward" object yields null. Failed statuses throw from readBody
    // instead.
    val r = raw.optJSONObject("reward") ?: return@withContext null
    LootDrawRow(
      r.optString("rarity"),
      r.optString("prize"),
      r.optLong("selfiUnits"),
      r.optString("itemId"),
      r.optString("title"),
      r.optString("emoji"),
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
    val raw = readBody(conn)
    val arr = raw.optJSONArray("items") ?: return@withContext emptyList()
    (0 until arr.length()).map { i ->
      val row = arr.getJSONObject(i)
      DressItemRow(
        row.optString("id"),
        row.optString("emoji"),
        row.optString("title"),
        row.optString("desc"),
        row.optString("rarity"),
        row.optBoolean("equipped"),
      )
    }
  }

  suspend fun equipDress(token: String, itemId: String): Boolean = withContext(Dispatchers.IO) {
    // Any failure, including network errors and non-2xx statuses, becomes false, so the reason is
    // lost.
    runCatching { putJson("/api/members/me/dress/$itemId/equip", JSONObject().put("equip", true), token); true }.getOrDefault(false)
  }

  suspend fun listCirclePosts(token: String? = null, kind: String? = null, mine: Boolean = false): List<CirclePostRow> = withContext(Dispatchers.IO) {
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
      if (!token.isNullOrBlank()) setRequestProperty("Authorization", "Bearer $token")
    }
    val raw = readBody(conn)
    val arr = raw.optJSONArray("posts") ?: return@withContext emptyList()
    (0 until arr.length()).map { i ->
      val r = arr.getJSONObject(i)
      CirclePostRow(r.optString("id"), r.optString("kind"), r.optString("body"), r.optString("mediaUrl"), r.optString("status"), r.optString("postNo"), r.optLong("createdAt"))
    }
  }

  suspend fun createCirclePost(token: String, kind: String, body: String, mediaUrl: String = ""): CirclePostRow? = withContext(Dispatchers.IO) {
    // Each call makes a fresh key, so calling this again after a failure never reuses the earlier
    // key.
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
    val raw = readBody(conn)
    val r = raw.optJSONObject("post") ?: return@withContext null
    CirclePostRow(r.optString("id"), r.optString("kind"), r.optString("body"), r.optString("mediaUrl"), r.optString("status"), r.optString("postNo"), r.optLong("createdAt"))
  }

  suspend fun myMembership(token: String): MembershipRow = withContext(Dispatchers.IO) {
    val conn = URL("$base/api/members/me/membership").openConnection() as HttpURLConnection
    conn.apply {
      connectTimeout = timeoutMs
      readTimeout = readTimeoutMs
      requestMethod = "GET"
      setRequestProperty("Accept", "application/json")
      setRequestProperty("Authorization", "Bearer $token")
    }
    val raw = readBody(conn)
    // Missing fields fall back to level 1, exp 0, nextLevelExp 100 and empty perks. A blank 2xx
    // body therefore yields exactly those values.
    MembershipRow(
      raw.optInt("level", 1),
      raw.optLong("exp", 0),
      raw.optLong("nextLevelExp", 100),
      raw.optString("perks", ""),
    )
  }

  suspend fun myVoiceRoom(token: String): VoiceRoomRow = withContext(Dispatchers.IO) {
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
    // This endpoint is called with POST, so an empty JSON object is written as the body.
    conn.outputStream.use { it.write("{}".toByteArray(Charsets.UTF_8)) }
    parseVoiceRoom(readBody(conn))
  }

  suspend fun saveVoiceRoom(token: String, title: String, notice: String): VoiceRoomRow? = withContext(Dispatchers.IO) {
    val raw = putJson("/api/voice-rooms/mine", JSONObject().put("title", title).put("notice", notice), token)
    parseVoiceRoom(raw)
  }

  suspend fun setVoiceRoomLive(token: String, live: Boolean): VoiceRoomRow? = withContext(Dispatchers.IO) {
    val raw = postJson("/api/voice-rooms/mine/live", JSONObject().put("isLive", live), token)
    parseVoiceRoom(raw)
  }

  suspend fun listLiveVoiceRooms(): List<VoiceRoomRow> = withContext(Dispatchers.IO) {
    // No Authorization header is sent, and the list is capped at 40 rooms by the query.
    val conn = URL("$base/api/voice-rooms?limit=40").openConnection() as HttpURLConnection
    conn.apply {
      connectTimeout = timeoutMs
      readTimeout = readTimeoutMs
      requestMethod = "GET"
      setRequestProperty("Accept", "application/json")
    }
    val raw = readBody(conn)
    val rooms = raw.optJSONArray("rooms") ?: return@withContext emptyList()
    (0 until rooms.length()).map { parseVoiceRoom(rooms.getJSONObject(it)) }
  }

  suspend fun joinVoiceRoom(token: String, id: String): VoiceRoomRow? = withContext(Dispatchers.IO) {
    val raw = postJson("/api/voice-rooms/$id/join", JSONObject(), token)
    parseVoiceRoom(raw)
  }

  private fun parseVoiceRoom(raw: JSONObject): VoiceRoomRow {
    val speakers = raw.optJSONArray("speakerIds")
    // A missing "speakerIds" array gives an empty list. Non-string entries go through optString.
    val speakerIds = speakers?.let { arr -> (0 until arr.length()).map { arr.optString(it) } } ?: emptyList()
    // Missing string fields become empty strings, isLive becomes false and startedAt becomes 0.
    return VoiceRoomRow(
      id = raw.optString("id"),
      title = raw.optString("title"),
      notice = raw.optString("notice"),
      ownerId = raw.optString("ownerId"),
      isLive = raw.optBoolean("isLive", false),
      speakerIds = speakerIds,
      startedAt = raw.optLong("startedAt", 0L),
    )
  }

  private fun readBody(conn: HttpURLConnection): JSONObject {
    // Reading responseCode sends the request, so all request properties and the body must be set
    // before this call. errorStream can be null on failure, which leaves the text empty.
    val stream = if (conn.responseCode in 200..299) conn.inputStream else conn.errorStream
    val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
    if (conn.responseCode !in 200..299) {
      // Prefer the server's "error" field, then "message", then the status code
      val msg =
        runCatching { JSONObject(text).optString("error").ifBlank { JSONObject(text).optString("message") } }
          .getOrNull()
          .orEmpty()
      // Every non-2xx status ends here, so callers see an IllegalStateException rather than an
      // error object. For a 404 whose body has neither field, the message is "HTTP 404".
      throw IllegalStateException(msg.ifBlank { "HTTP ${conn.responseCode}" })
    }
    // A blank 2xx body becomes an empty object, so opt* reads give defaults instead of failing to
    // parse.
    return if (text.isBlank()) JSONObject() else JSONObject(text)
  }

}
