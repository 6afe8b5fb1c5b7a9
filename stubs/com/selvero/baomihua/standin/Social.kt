// Stands in for the server's social side: media uploads and public videos, circle posts, friends, direct messages, groups, inbox.
package com.selvero.baomihua.standin

import org.json.JSONArray
import org.json.JSONObject

private fun ByteArray.find(needle: ByteArray, from: Int): Int {
    outer@ for (i in from..size - needle.size) {
        for (j in needle.indices) if (this[i + j] != needle[j]) continue@outer
        return i
    }
    return -1
}

/** The single multipart part named "file". */
internal fun Call.upload(): Raw {
    val b = Regex("boundary=\"?([^\";]+)").find(contentType)?.groupValues?.get(1) ?: fail(400, "缺少上传文件")
    val start = raw.find("--$b".toByteArray(), 0)
    val head = if (start < 0) -1 else raw.find("\r\n\r\n".toByteArray(), start)
    if (head < 0) fail(400, "缺少上传文件")
    val headers = String(raw, start, head - start, Charsets.UTF_8)
    if (!headers.contains("name=\"file\"")) fail(400, "缺少上传文件")
    val end = raw.find("\r\n--$b".toByteArray(), head + 4).takeIf { it >= 0 } ?: fail(400, "上传内容不完整")
    if (end == head + 4) fail(400, "文件为空")
    val mime = Regex("Content-Type:\\s*([^\\r\\n]+)", RegexOption.IGNORE_CASE).find(headers)?.groupValues?.get(1)?.trim()
    return Raw(mime ?: "application/octet-stream", raw.copyOfRange(head + 4, end))
}

private fun msg(m: JSONObject) = obj("id" to m.str("id"), "sender_id" to m.str("sender_id"), "body" to m.str("body"), "created_at" to m.str("created_at"))

internal fun StandInServer.socialRoutes() {
    fun mediaUrl(id: String) = "$baseUrl/api/media/$id"
    fun store(c: Call, video: Boolean): JSONObject {
        val uid = c.me().str("id"); val f = c.upload(); val id = db.nextId("md")
        db.media[id] = f
        if (video) db.videos.add(obj("id" to id, "owner_id" to uid, "mime" to f.mime, "purpose" to c.q("purpose"), "created_at" to now()))
        return ok(obj("id" to id, "url" to mediaUrl(id), "mime" to f.mime))
    }
    route("POST", "/api/media/images") { store(this, false) }
    route("POST", "/api/media/videos") { store(this, true) }
    route("GET", "/api/media/videos") {
        val purpose = q("purpose")
        items(db.videos.filter { purpose.isBlank() || it.str("purpose") == purpose }.reversed().take(limit(20)).map {
            obj("id" to it.str("id"), "url" to mediaUrl(it.str("id")), "mime" to it.str("mime"), "owner_id" to it.str("owner_id"),
                "nickname" to db.nick(it.str("owner_id")), "created_at" to it.str("created_at"))
        })
    }
    route("GET", "/api/media/{}") { db.media[p[0]] ?: fail(404, "文件不存在") }

    fun post(x: JSONObject) = x.copy().put("author", db.nick(x.str("author_id")))
    route("GET", "/api/circle/posts") {
        val kind = q("kind"); val mine = if (q("mine") == "1") me().str("id") else ""
        items(db.posts.filter { (kind.isBlank() || it.str("kind") == kind) && (mine.isBlank() || it.str("author_id") == mine) }
            .reversed().take(limit(30)).map { post(it) })
    }
    route("POST", "/api/circle/posts") {
        val x = obj("id" to db.nextId("p"), "kind" to s("kind").ifBlank { "post" }, "author_id" to me().str("id"),
            "body" to s("body").ifBlank { fail(400, "内容不能为空") }, "media_url" to s("media_url"), "created_at" to now())
        db.posts.add(x)
        ok(post(x))
    }

    route("GET", "/api/friends") {
        val uid = me().str("id")
        items(db.friends.values.filter { it.str("from_id") == uid || it.str("to_id") == uid }.reversed().take(limit(50)).map { f ->
            val out = f.str("from_id") == uid; val peer = if (out) f.str("to_id") else f.str("from_id")
            obj("id" to f.str("id"), "peer_id" to peer, "nickname" to db.nick(peer), "status" to f.str("status"),
                "direction" to if (out) "outgoing" else "incoming")
        })
    }
    route("POST", "/api/friends/{}/actions") {
        val uid = me().str("id")
        val f = db.friends[p[0]]?.takeIf { it.str("from_id") == uid || it.str("to_id") == uid } ?: fail(404, "好友申请不存在")
        when (val a = s("action")) {
            "accept", "reject" -> {
                if (f.str("to_id") != uid) fail(403, "只能处理发给你的申请")
                if (f.str("status") != "pending") fail(400, "该申请已处理")
                f.put("status", if (a == "accept") "accepted" else "rejected")
                db.notify(f.str("from_id"), "friend", f.str("id"), "好友申请结果",
                    "${db.nick(uid)} ${if (a == "accept") "通过" else "拒绝"}了你的好友申请")
            }
            "remove" -> db.friends.remove(f.str("id"))
            else -> fail(400, "不支持的操作")
        }
        ok(obj("id" to f.str("id"), "status" to f.str("status")))
    }

    route("GET", "/api/dm/{}/messages") {
        val uid = me().str("id"); db.user(p[0])
        items(db.dms.filter { (it.str("sender_id") == uid && it.str("peer_id") == p[0]) || (it.str("sender_id") == p[0] && it.str("peer_id") == uid) }
            .takeLast(limit(50)).map { msg(it) })
    }
    route("POST", "/api/dm/{}/messages") {
        val uid = me().str("id"); db.user(p[0])
        if (p[0] == uid) fail(400, "不能给自己发消息")
        val m = obj("id" to db.nextId("dm"), "sender_id" to uid, "peer_id" to p[0], "body" to s("body").ifBlank { fail(400, "消息不能为空") }, "created_at" to now())
        db.dms.add(m)
        ok(msg(m))
    }

    fun group(g: JSONObject) = obj("id" to g.str("id"), "name" to g.str("name"), "owner_id" to g.str("owner_id"),
        "member_ids" to g.strs("member_ids"), "member_count" to g.strs("member_ids").size)
    fun myGroup(c: Call): JSONObject {
        val uid = c.me().str("id")
        val g = db.groups[c.p[0]] ?: fail(404, "群聊不存在")
        if (uid !in g.strs("member_ids")) fail(403, "你不在该群聊中")
        return g
    }
    route("GET", "/api/groups") {
        val uid = me().str("id")
        items(db.groups.values.filter { uid in it.strs("member_ids") }.reversed().take(limit(50)).map { group(it) })
    }
    route("POST", "/api/groups") {
        val uid = me().str("id"); val name = s("name").ifBlank { fail(400, "请输入群名称") }
        val ids = (listOf(uid) + body.strs("member_ids").filter { db.users.containsKey(it) }).distinct()
        val g = obj("id" to db.nextId("g"), "name" to name, "owner_id" to uid, "member_ids" to ids, "created_at" to now())
        db.groups[g.str("id")] = g
        ids.drop(1).forEach { db.notify(it, "group", g.str("id"), "加入群聊", "${db.nick(uid)} 邀请你加入「$name」") }
        ok(group(g))
    }
    route("GET", "/api/groups/{}/messages") {
        val g = myGroup(this)
        items(db.groupMessages.filter { it.str("group_id") == g.str("id") }.takeLast(limit(50)).map { msg(it) })
    }
    route("POST", "/api/groups/{}/messages") {
        val g = myGroup(this)
        val m = obj("id" to db.nextId("gm"), "group_id" to g.str("id"), "sender_id" to me().str("id"),
            "body" to s("body").ifBlank { fail(400, "消息不能为空") }, "created_at" to now())
        db.groupMessages.add(m)
        ok(msg(m))
    }

    route("GET", "/api/user/inbox") {
        val uid = me().str("id")
        val list = db.notifications.filter { it.str("user_id") == uid }.reversed().take(limit(30)).map {
            it.copy().put("time", it.str("created_at").take(16).replace('T', ' ')).put("action_path", "${it.str("related_type")}/${it.str("related_id")}")
        }
        JSONObject().put("notifications", JSONArray(list)).put("data", obj("items" to list))
    }
}
