// Stands in for the server's content and extras: bootstrap, agreements, announcement, articles, ranks, coupons, voice rooms, dress, app update.
package com.selvero.baomihua.standin

import org.json.JSONObject

private fun room(db: Db, r: JSONObject) = obj("id" to r.str("id"), "title" to r.str("title"), "notice" to r.str("notice"),
    "live" to r.optBoolean("live"), "listener_count" to r.optInt("listener_count"), "owner_id" to r.str("owner_id"), "owner_name" to db.nick(r.str("owner_id")))

private fun Call.myRoom(): JSONObject {
    val u = me(); val id = "room-${u.str("id")}"
    return db.rooms[id] ?: obj("id" to id, "owner_id" to u.str("id"), "title" to "${u.str("nickname")}的语音房", "notice" to "",
        "live" to false, "listener_count" to 0).also { db.rooms[id] = it }
}

private fun Call.dressItems(): List<JSONObject> = me().str("id").let { id -> db.dress.filter { it.str("user_id") == id } }

private fun Call.equip(itemId: String): JSONObject {
    val mine = dressItems()
    val item = mine.firstOrNull { it.str("id") == itemId } ?: fail(404, "未拥有该装扮")
    mine.forEach { it.put("equipped", it === item) }
    return ok(obj("item_id" to itemId, "equipped" to true))
}

internal fun StandInServer.miscRoutes() {
    route("GET", "/api/bootstrap") {
        ok(obj("games" to db.games, "support_wechat" to db.settings.str("support_wechat"), "support_phone" to db.settings.str("support_phone")))
    }
    route("GET", "/api/agreements") { ok(db.seed.optJSONObject("agreements") ?: JSONObject()) }
    route("GET", "/api/public-content") { ok(obj("announcement" to (db.seed.optJSONObject("announcement") ?: JSONObject()))) }
    route("GET", "/api/articles") { items(db.seed.list("articles").take(limit(20))) }
    route("GET", "/api/ops/coupons") { items(db.seed.list("coupons")) }
    route("GET", "/api/ranks") {
        val type = q("type"); val ranks = db.seed.optJSONObject("ranks") ?: JSONObject()
        if (!ranks.has(type)) ok(obj("type" to type, "reason" to "暂无「$type」榜单数据", "items" to emptyList<JSONObject>()))
        else ok(obj("type" to type, "reason" to "", "items" to ranks.list(type).take(limit(30))))
    }

    route("GET", "/api/rooms/mine") { ok(room(db, myRoom())) }
    route("PUT", "/api/rooms/mine") {
        val r = myRoom()
        r.put("title", s("title").ifBlank { fail(400, "请填写房间标题") }).put("notice", s("notice"))
        ok(room(db, r))
    }
    route("POST", "/api/rooms/mine/live") {
        val r = myRoom()
        val live = body.optBoolean("live")
        if (!live) r.put("listener_count", 0)
        ok(room(db, r.put("live", live)))
    }
    route("GET", "/api/rooms/live") { items(db.rooms.values.filter { it.optBoolean("live") }.map { room(db, it) }) }
    route("POST", "/api/rooms/{}/join") {
        me()
        val r = db.rooms[p[0]] ?: fail(404, "房间不存在")
        if (!r.optBoolean("live")) fail(400, "房间未开播")
        ok(room(db, r.put("listener_count", r.optInt("listener_count") + 1)))
    }

    route("GET", "/api/members/me/dress") {
        val list = dressItems().map { it.copy().put("name", it.str("title")) }
        JSONObject().put("items", org.json.JSONArray(list)).put("data", obj("items" to list))
    }
    route("POST", "/api/dress/equip") { equip(s("item_id")) }
    route("PUT", "/api/members/me/dress/{}/equip") { equip(p[0]) }

    route("GET", "/api/app/update") {
        val r = release
        ok(obj("version_code" to r.versionCode, "version_name" to r.versionName, "apk_url" to apkUrl(), "notes" to r.notes, "force" to r.force))
    }
    route("GET", "/downloads/{}") { Raw("application/vnd.android.package-archive", apkBytes) }
}
