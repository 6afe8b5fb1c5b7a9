// Stands in for the app's own backend server (not available): an in-memory HTTP server on 127.0.0.1 for tests and the start runner.
package com.selvero.baomihua.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

class StandInServer private constructor(private val http: HttpServer, private val pool: ExecutorService) {
    /** The update the server offers; a blank [apkUrl] means `<baseUrl>/downloads/baomihua-<versionName>.apk`. */
    data class Release(val versionCode: Int, val versionName: String, val notes: String, val force: Boolean = false, val apkUrl: String = "")

    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    /** Latest version offered by GET /api/app/update (default: the app's own 1 / 1.0.0, so no dialog). */
    @Volatile var release: Release = DEFAULT_RELEASE
    /** Bytes served as the APK under /downloads/. */
    @Volatile var apkBytes: ByteArray = ByteArray(96 * 1024) { (it % 251).toByte() }

    internal var db = Db(loadSeed())
    internal val tokens = HashMap<String, String>()
    private val smsCodes = HashMap<String, String>()
    private val routes = ArrayList<Route>()
    private val random = java.util.Random()

    /** The SMS code last issued for [phone] (null when none is pending). */
    fun smsCode(phone: String): String? = synchronized(this) { smsCodes[phone] }

    /** Reloads the seed and forgets codes and the offered release; issued tokens stay valid. */
    fun reset() = synchronized(this) { db = Db(loadSeed()); smsCodes.clear(); release = DEFAULT_RELEASE }

    fun stop() { http.stop(0); pool.shutdownNow() }

    internal fun apkUrl(): String = release.apkUrl.ifBlank { "$baseUrl/downloads/baomihua-${release.versionName}.apk" }

    internal fun issueSms(phone: String): String {
        var code: String
        do code = "%06d".format(random.nextInt(1_000_000)) while (code == "888888")
        smsCodes[phone] = code
        return code
    }

    internal fun takeSms(phone: String, code: String) {
        val want = smsCodes[phone] ?: fail(400, "请先获取验证码")
        if (want != code.trim()) fail(400, "验证码错误")
        smsCodes.remove(phone)
    }

    internal fun route(method: String, pattern: String, h: Call.() -> Any) {
        routes.add(Route(method, pattern.trim('/').split('/'), h))
    }

    private fun handle(ex: HttpExchange) {
        var status = 200
        var mime = "application/json; charset=utf-8"
        var out: ByteArray
        try {
            val segs = ex.requestURI.rawPath.split('/').filter { it.isNotEmpty() }
                .map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
            val query = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
                val k = it.substringBefore('='); val v = it.substringAfter('=', "")
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
            val raw = ex.requestBody.readBytes()
            val auth = ex.requestHeaders.getFirst("Authorization").orEmpty()
            val token = if (auth.startsWith("Bearer ")) auth.removePrefix("Bearer ").trim() else ""
            val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
            val result = synchronized(this) {
                var params: List<String>? = null
                val r = routes.firstOrNull { r -> r.method == ex.requestMethod && r.match(segs).also { params = it } != null }
                    ?: fail(404, "接口不存在")
                r.handler(Call(this, ex.requestMethod, query, raw, type, token, params!!))
            }
            if (result is Raw) { mime = result.mime; out = result.bytes } else out = result.toString().toByteArray()
        } catch (e: ApiError) {
            status = e.status; out = JSONObject().put("error", e.message).toString().toByteArray()
        } catch (e: Exception) {
            status = 500; out = JSONObject().put("error", "服务异常：${e.message}").toString().toByteArray()
        }
        ex.responseHeaders.add("Content-Type", mime)
        ex.sendResponseHeaders(status, out.size.toLong())
        ex.responseBody.use { it.write(out) }
    }

    private fun install() {
        http.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        accountRoutes(); marketRoutes(); walletRoutes(); clubRoutes(); socialRoutes(); miscRoutes()
    }

    companion object {
        private val DEFAULT_RELEASE = Release(1, "1.0.0", "当前已是最新版本")

        @JvmStatic fun start(): StandInServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "stand-in").apply { isDaemon = true } }
            http.executor = pool
            return StandInServer(http, pool).also { it.install(); http.start() }
        }

        internal fun loadSeed(): JSONObject {
            val f = File("stubs/seed.json")
            val text = if (f.isFile) f.readText() else (StandInServer::class.java.getResourceAsStream("/seed.json")
                ?: error("stubs/seed.json not found")).bufferedReader().use { it.readText() }
            return JSONObject(text)
        }
    }
}

internal class Route(val method: String, private val parts: List<String>, val handler: Call.() -> Any) {
    fun match(segs: List<String>): List<String>? {
        if (segs.size != parts.size) return null
        val out = ArrayList<String>()
        for (i in parts.indices) if (parts[i] == "{}") out.add(segs[i]) else if (parts[i] != segs[i]) return null
        return out
    }
}

/** One request: query, body, caller and the path's `{}` values in [p]. */
internal class Call(
    val srv: StandInServer, val method: String, val query: Map<String, String>, val raw: ByteArray,
    val contentType: String, val token: String, val p: List<String>,
) {
    val db: Db get() = srv.db
    val body: JSONObject by lazy {
        val t = String(raw, Charsets.UTF_8)
        if (t.isBlank() || !contentType.contains("json")) JSONObject()
        else runCatching { JSONObject(t) }.getOrElse { fail(400, "请求格式错误") }
    }
    val uid: String? get() = srv.tokens[token]?.takeIf { db.users.containsKey(it) }
    fun me(): JSONObject = uid?.let { db.users[it] } ?: fail(401, "请先登录")
    fun q(k: String) = query[k].orEmpty().trim()
    fun limit(def: Int = 20) = q("limit").toIntOrNull()?.coerceIn(1, 200) ?: def
    fun s(k: String) = body.optString(k).trim()
}

internal class ApiError(val status: Int, message: String) : RuntimeException(message)
internal fun fail(status: Int, msg: String): Nothing = throw ApiError(status, msg)
internal class Raw(val mime: String, val bytes: ByteArray)

private val FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
internal fun now(): String = LocalDateTime.now().format(FMT)

internal fun ok(data: Any): JSONObject = JSONObject().put("data", data)
internal fun items(list: List<JSONObject>): JSONObject = ok(JSONObject().put("items", JSONArray(list)))
internal fun obj(vararg kv: Pair<String, Any?>): JSONObject = JSONObject().apply {
    for ((k, v) in kv) put(k, when (v) { null -> ""; is Collection<*> -> JSONArray(v); else -> v })
}
internal fun JSONObject.list(k: String): List<JSONObject> =
    optJSONArray(k)?.let { a -> (0 until a.length()).mapNotNull { a.optJSONObject(it) } } ?: emptyList()
internal fun JSONObject.strs(k: String): List<String> =
    optJSONArray(k)?.let { a -> (0 until a.length()).map { a.optString(it) } } ?: emptyList()
internal fun JSONObject.str(k: String): String = optString(k)
internal fun JSONObject.copy(): JSONObject = JSONObject(toString())
internal fun maskPhone(p: String) = if (p.length >= 7) p.take(3) + "****" + p.takeLast(4) else p

/** All state, loaded from the seed; rows are plain JSON objects. */
internal class Db(val seed: JSONObject) {
    private fun rows(k: String) = seed.list(k).map { it.copy() }.toMutableList()
    private fun byId(k: String) = LinkedHashMap<String, JSONObject>().also { m -> rows(k).forEach { m[it.str("id")] = it } }
    val settings: JSONObject = seed.optJSONObject("settings") ?: JSONObject()
    val games = rows("games")
    val users = byId("users")
    val services = byId("services")
    val clubs = byId("clubs")
    val orders = byId("orders")
    val reviews = rows("reviews")
    val orderMessages = rows("order_messages")
    val evidence = ArrayList<JSONObject>()
    val favorites = byId("favorites")
    val entries = rows("wallet_entries")
    val topups = rows("topups")
    val withdrawals = rows("withdrawals")
    val posts = rows("posts")
    val videos = rows("videos")
    val media = HashMap<String, Raw>()
    val friends = byId("friends")
    val dms = rows("dms")
    val groups = byId("groups")
    val groupMessages = rows("group_messages")
    val notifications = rows("notifications")
    val dress = rows("dress")
    val rooms = byId("rooms")
    val shares = ArrayList<JSONObject>()
    val done = HashMap<String, JSONObject>()
    private var seq = 5000

    init {
        videos.forEach { media[it.str("id")] = Raw(it.optString("mime", "video/mp4"), "seed video ${it.str("id")}".toByteArray()) }
        friends.values.filter { it.str("status") == "pending" }.forEach { friendNote(it) }
    }

    fun nextId(prefix: String) = "$prefix${++seq}"
    fun user(id: String): JSONObject = users[id] ?: fail(404, "用户不存在")
    fun nick(id: String) = users[id]?.str("nickname").orEmpty()
    fun game(id: String) = games.firstOrNull { it.str("id") == id }

    fun notify(uid: String, type: String, related: String, title: String, body: String) {
        if (uid.isBlank()) return
        notifications.add(obj("id" to nextId("n"), "user_id" to uid, "related_type" to type, "related_id" to related,
            "title" to title, "body" to body, "read_at" to "", "created_at" to now()))
    }

    fun friendNote(f: JSONObject) = notify(f.str("to_id"), "friend", f.str("id"), "好友申请", "${nick(f.str("from_id"))} 请求添加你为好友")

    /** Runs [block] once per request_id of [uid]; a repeat returns the first reply. */
    fun once(uid: String, requestId: String, block: () -> JSONObject): JSONObject {
        if (requestId.isBlank()) return block()
        return done["$uid:$requestId"] ?: block().also { done["$uid:$requestId"] = it }
    }
}
