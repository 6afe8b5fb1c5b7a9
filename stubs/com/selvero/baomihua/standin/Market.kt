// Stands in for the server's marketplace: services, orders and their states, requests/jobs, match, order chat, reviews, evidence, shares, favourites.
package com.selvero.baomihua.standin

import org.json.JSONArray
import org.json.JSONObject

internal val FINISHED = setOf("completed", "cancelled", "refunded")

internal fun serviceJson(db: Db, s: JSONObject): JSONObject = s.copy().apply {
    val club = db.clubs[s.str("club_id")]
    put("provider_name", db.nick(s.str("provider_id")))
    put("provider_avatar", db.users[s.str("provider_id")]?.str("avatar").orEmpty())
    put("club_name", club?.str("name").orEmpty())
    put("club_verified", club?.optBoolean("verified") ?: false)
    put("game_name", db.game(s.str("game_id"))?.str("name").orEmpty())
}

internal fun orderJson(db: Db, o: JSONObject): JSONObject = o.copy().apply {
    put("game_name", db.game(o.str("game_id"))?.str("name").orEmpty())
    put("buyer_name", db.nick(o.str("buyer_id")))
    put("provider_name", db.nick(o.str("provider_id")))
}

private fun Db.newOrder(kind: String, buyer: String, provider: String, serviceId: String, gameId: String, title: String,
                        qty: Int, unit: Int, req: String, status: String): JSONObject {
    val id = nextId("o")
    return obj("id" to id, "order_no" to "BM" + now().take(10).replace("-", "") + id.drop(1), "kind" to kind,
        "service_id" to serviceId, "game_id" to gameId, "title" to title, "buyer_id" to buyer, "provider_id" to provider,
        "quantity" to qty, "unit_price_cents" to unit, "amount_cents" to unit * qty, "status" to status,
        "payment_status" to "unpaid", "refund_status" to "", "dispute_reason" to "", "requirements" to req, "created_at" to now(),
    ).also { orders[id] = it }
}

private fun Db.orderFromService(buyer: String, s: JSONObject, qty: Int, req: String, title: String = ""): JSONObject {
    if (s.str("status") != "active") fail(400, "该服务已暂停接单")
    if (s.str("provider_id") == buyer) fail(400, "不能购买自己的服务")
    if (qty !in 1..99) fail(400, "数量无效")
    val o = newOrder("service", buyer, s.str("provider_id"), s.str("id"), s.str("game_id"), title.ifBlank { s.str("title") },
        qty, s.optInt("price_cents"), req, "unpaid")
    notify(s.str("provider_id"), "order", o.str("id"), "新订单", "${nick(buyer)} 下单了「${o.str("title")}」×$qty")
    return o
}

/** Gives a paid order's money back to the buyer. */
private fun Db.refund(o: JSONObject) {
    if (o.str("payment_status") != "paid") return
    val amt = o.optInt("amount_cents")
    credit(o.str("buyer_id"), "spendable_cents", amt)
    entry(o.str("buyer_id"), "订单退款", o.str("title"), amt, o.str("order_no"))
    o.put("payment_status", "refunded")
}

/** The order in p[0] and the caller, who must be its buyer or provider. */
private fun Call.myOrder(): Pair<JSONObject, String> {
    val uid = me().str("id")
    val o = db.orders[p[0]] ?: fail(404, "订单不存在")
    if (uid != o.str("buyer_id") && uid != o.str("provider_id")) fail(403, "无权查看该订单")
    return o to uid
}

private fun Call.serviceFields(row: JSONObject, uid: String): JSONObject {
    val game = db.game(s("game_id")) ?: fail(400, "请选择游戏")
    val title = s("title").ifBlank { fail(400, "请填写服务标题") }
    val price = body.optInt("price_cents")
    if (price <= 0) fail(400, "价格必须大于 0")
    val clubId = s("club_id")
    if (clubId.isNotBlank()) {
        val club = db.clubs[clubId] ?: fail(404, "俱乐部不存在")
        if (club.list("members").none { it.str("user_id") == uid && it.str("status") == "active" }) fail(403, "你还不是该俱乐部的正式成员")
    }
    return row.put("game_id", game.str("id")).put("title", title).put("description", s("description")).put("category", s("category"))
        .put("price_cents", price).put("unit", s("unit").ifBlank { "小时" }).put("cover_url", s("cover_url"))
        .put("tags", JSONArray(body.strs("tags").map { it.trim() }.filter { it.isNotBlank() })).put("club_id", clubId)
}

private fun favJson(db: Db, f: JSONObject): JSONObject {
    val s = if (f.str("target_type") == "service") db.services[f.str("target_id")] else null
    return f.copy().put("title", s?.str("title") ?: f.str("target_id"))
        .put("subtitle", s?.let { listOf(db.game(it.str("game_id"))?.str("name").orEmpty(), it.str("category")).filter { x -> x.isNotBlank() }.joinToString(" · ") }.orEmpty())
        .put("price_cents", s?.optInt("price_cents") ?: 0).put("provider_id", s?.str("provider_id").orEmpty())
        .put("provider_name", db.nick(s?.str("provider_id").orEmpty()))
}

internal fun StandInServer.marketRoutes() {
    route("GET", "/api/services") {
        var list = if (q("mine") == "1") me().str("id").let { id -> db.services.values.filter { it.str("provider_id") == id } }
        else db.services.values.filter { it.str("status") == "active" }
        list = list.reversed()
        for ((k, field) in listOf("club_id" to "club_id", "provider_id" to "provider_id", "category" to "category", "game_id" to "game_id")) {
            val v = q(k)
            if (v.isNotBlank()) list = list.filter { it.str(field) == v }
        }
        val text = q("q").lowercase()
        if (text.isNotBlank()) list = list.filter { s ->
            listOf(s.str("title"), s.str("description"), s.str("category"), db.nick(s.str("provider_id")),
                db.game(s.str("game_id"))?.str("name").orEmpty(), s.strs("tags").joinToString(" ")).any { it.lowercase().contains(text) }
        }
        list = when (q("sort")) {
            "hot" -> list.sortedByDescending { it.optInt("order_count") }
            "price", "price_asc" -> list.sortedBy { it.optInt("price_cents") }
            "price_desc" -> list.sortedByDescending { it.optInt("price_cents") }
            "rating" -> list.sortedByDescending { it.optDouble("good_rate", 0.0) }
            else -> list
        }
        items(list.drop(q("offset").toIntOrNull()?.coerceAtLeast(0) ?: 0).take(limit(12)).map { serviceJson(db, it) })
    }
    route("GET", "/api/services/{}") { ok(serviceJson(db, db.services[p[0]] ?: fail(404, "服务不存在"))) }
    route("POST", "/api/services") {
        val u = me(); val id = db.nextId("s")
        val row = serviceFields(obj("id" to id, "provider_id" to u.str("id"), "status" to "active", "order_count" to 0, "good_rate" to 0, "created_at" to now()), u.str("id"))
        db.services[id] = row
        u.put("provider_enabled", true)
        ok(serviceJson(db, row))
    }
    route("PATCH", "/api/services/{}") {
        val uid = me().str("id")
        val row = db.services[p[0]] ?: fail(404, "服务不存在")
        if (row.str("provider_id") != uid) fail(403, "只能修改自己的服务")
        ok(serviceJson(db, serviceFields(row, uid)))
    }
    route("POST", "/api/services/{}/pause") {
        val row = db.services[p[0]] ?: fail(404, "服务不存在")
        if (row.str("provider_id") != me().str("id")) fail(403, "只能暂停自己的服务")
        ok(serviceJson(db, row.put("status", "paused")))
    }

    route("POST", "/api/orders") {
        val svc = db.services[s("service_id")] ?: fail(404, "服务不存在")
        ok(orderJson(db, db.orderFromService(me().str("id"), svc, body.optInt("quantity", 1), s("requirements"))))
    }
    route("GET", "/api/orders") {
        val uid = me().str("id")
        val list = db.orders.values.filter {
            when (q("role")) { "buyer" -> it.str("buyer_id") == uid; "provider" -> it.str("provider_id") == uid
                else -> it.str("buyer_id") == uid || it.str("provider_id") == uid }
        }.reversed()
        items(list.drop(q("offset").toIntOrNull()?.coerceAtLeast(0) ?: 0).take(limit(20)).map { orderJson(db, it) })
    }
    route("GET", "/api/orders/{}") {
        val o = db.orders[p[0]]
        if (o != null && o.str("status") == "open") { me(); ok(orderJson(db, o)) } else ok(orderJson(db, myOrder().first))
    }
    route("POST", "/api/orders/{}/pay") {
        val (o, uid) = myOrder()
        if (uid != o.str("buyer_id")) fail(403, "只有下单人可以支付")
        if (o.str("status") in FINISHED) fail(400, "订单已结束，无法支付")
        if (o.str("payment_status") == "paid") fail(400, "订单已支付")
        val amt = o.optInt("amount_cents")
        if (db.wallet(uid).optInt("spendable_cents") < amt) fail(400, "余额不足")
        db.credit(uid, "spendable_cents", -amt)
        db.entry(uid, "订单支付", o.str("title"), -amt, o.str("order_no"))
        o.put("payment_status", "paid")
        if (o.str("status") == "unpaid") o.put("status", "paid")
        db.notify(o.str("provider_id"), "order", o.str("id"), "订单已支付", "「${o.str("title")}」买家已付款，请开始服务")
        ok(obj("order" to orderJson(db, o)))
    }
    route("POST", "/api/orders/{}/actions") {
        val action = s("action"); val note = s("note")
        if (action == "claim") {
            val u = me(); val uid = u.str("id")
            val o = db.orders[p[0]]?.takeIf { it.str("kind") == "request" } ?: fail(404, "需求不存在")
            if (o.str("status") != "open") fail(400, "该需求已被接走")
            if (o.str("buyer_id") == uid) fail(400, "不能接自己发布的需求")
            if (u.optJSONObject("identity")?.optBoolean("verified") != true) fail(403, "请先完成实名认证")
            o.put("provider_id", uid).put("status", if (o.str("payment_status") == "paid") "paid" else "accepted")
            db.notify(o.str("buyer_id"), "order", o.str("id"), "需求已被接单", "${u.str("nickname")} 接下了「${o.str("title")}」")
            return@route ok(orderJson(db, o))
        }
        val (o, uid) = myOrder()
        val buyer = uid == o.str("buyer_id"); val provider = uid == o.str("provider_id")
        val st = o.str("status"); val paid = o.str("payment_status") == "paid"
        if (st in FINISHED) fail(400, "订单已结束，无法操作")
        when (action) {
            "start" -> {
                if (!provider) fail(403, "只有接单方可以开始服务")
                if (!paid || st !in setOf("paid", "accepted", "confirmed")) fail(400, "当前状态不能开始服务")
                o.put("status", "working")
            }
            "deliver" -> {
                if (!provider) fail(403, "只有接单方可以提交交付")
                if (st != "working") fail(400, "服务尚未开始")
                o.put("status", "delivered")
            }
            "confirm" -> {
                if (!buyer) fail(403, "只有买家可以确认完成")
                if (st != "delivered") fail(400, "接单方尚未交付")
                val amt = o.optInt("amount_cents")
                db.credit(o.str("provider_id"), "spendable_cents", amt)
                db.entry(o.str("provider_id"), "订单收入", o.str("title"), amt, o.str("order_no"))
                db.services[o.str("service_id")]?.let { it.put("order_count", it.optInt("order_count") + 1) }
                o.put("status", "completed")
            }
            "cancel" -> {
                if (st == "working" || st == "delivered") fail(400, "服务已开始，请申请退款")
                db.refund(o); o.put("status", "cancelled")
            }
            "refund" -> {
                if (!buyer) fail(403, "只有买家可以申请退款")
                if (!paid) fail(400, "订单未支付")
                db.refund(o); o.put("status", "refunded").put("refund_status", "refunded").put("refund_reason", note)
            }
            "dispute" -> {
                if (!paid) fail(400, "订单未支付")
                o.put("status", "disputed").put("dispute_reason", note)
            }
            else -> fail(400, "不支持的操作")
        }
        val other = if (buyer) o.str("provider_id") else o.str("buyer_id")
        db.notify(other, "order", o.str("id"), "订单状态更新", "「${o.str("title")}」${STATUS_TEXT[o.str("status")] ?: o.str("status")}")
        ok(orderJson(db, o))
    }

    route("POST", "/api/requests") {
        val uid = me().str("id")
        val game = db.game(s("game_id")) ?: fail(400, "请选择游戏")
        val title = s("title").ifBlank { fail(400, "请填写需求标题") }
        val amount = body.optInt("amount_cents")
        if (amount <= 0) fail(400, "预算必须大于 0")
        ok(orderJson(db, db.newOrder("request", uid, "", "", game.str("id"), title, 1, amount, s("requirements"), "open")))
    }
    route("GET", "/api/jobs") {
        val g = query["game_id"]?.trim() // a sent game_id filters, even a blank one
        items(db.orders.values.filter { it.str("kind") == "request" && it.str("status") == "open" && (g == null || it.str("game_id") == g) }
            .reversed().take(limit(30)).map { o ->
                obj("id" to o.str("id"), "title" to o.str("title"), "game_id" to o.str("game_id"), "game_name" to db.game(o.str("game_id"))?.str("name"),
                    "amount_cents" to o.optInt("amount_cents"), "requirements" to o.str("requirements"), "buyer_name" to db.nick(o.str("buyer_id")), "created_at" to o.str("created_at"))
            })
    }
    route("POST", "/api/match") {
        val uid = me().str("id")
        val cands = db.services.values.filter { it.str("status") == "active" && it.str("game_id") == s("game_id") && it.str("provider_id") != uid }
        val svc = cands.firstOrNull { db.users[it.str("provider_id")]?.optBoolean("online") == true } ?: cands.firstOrNull()
        when {
            db.game(s("game_id")) == null -> ok(obj("matched" to false, "reason" to "请先选择游戏"))
            svc == null -> ok(obj("matched" to false, "reason" to "暂无该游戏的大神可接单，请稍后再试"))
            else -> {
                val o = db.orderFromService(uid, svc, body.optInt("quantity", 1), s("requirements"), s("title"))
                ok(obj("matched" to true, "reason" to "",
                    "candidate" to obj("provider_id" to svc.str("provider_id"), "provider_name" to db.nick(svc.str("provider_id")),
                        "unit_price_cents" to svc.optInt("price_cents"), "service_id" to svc.str("id")),
                    "order" to obj("id" to o.str("id"), "order_no" to o.str("order_no"), "amount_cents" to o.optInt("amount_cents"))))
            }
        }
    }

    fun msgJson(o: JSONObject, m: JSONObject) = m.copy().put("sender_name", db.nick(m.str("sender_id")))
        .put("sender_role", if (m.str("sender_id") == o.str("buyer_id")) "buyer" else "provider")
    route("GET", "/api/orders/{}/messages") {
        val o = myOrder().first
        items(db.orderMessages.filter { it.str("order_id") == o.str("id") }.map { msgJson(o, it) })
    }
    route("POST", "/api/orders/{}/messages") {
        val (o, uid) = myOrder()
        val m = obj("id" to db.nextId("m"), "order_id" to o.str("id"), "sender_id" to uid,
            "content" to s("content").ifBlank { fail(400, "消息不能为空") }, "kind" to "text", "created_at" to now())
        db.orderMessages.add(m)
        ok(msgJson(o, m))
    }
    route("POST", "/api/orders/{}/review") {
        val (o, uid) = myOrder()
        if (uid != o.str("buyer_id")) fail(403, "只有买家可以评价")
        val rating = body.optInt("rating")
        if (rating !in 1..5) fail(400, "评分需在 1-5 星之间")
        val r = obj("id" to db.nextId("rv"), "order_id" to o.str("id"), "buyer_id" to uid, "rating" to rating, "content" to s("content"), "created_at" to now())
        db.reviews.add(r)
        db.notify(o.str("provider_id"), "order", o.str("id"), "收到新评价", "${db.nick(uid)} 给了 $rating 星")
        ok(r)
    }
    route("GET", "/api/orders/{}/reviews") {
        val o = myOrder().first
        items(db.reviews.filter { it.str("order_id") == o.str("id") }.map { it.copy().put("buyer_name", db.nick(it.str("buyer_id"))) })
    }

    fun evidenceLink(oid: String, eid: String) = "$baseUrl/api/orders/$oid/evidence/$eid/file?v=${db.nextId("")}"
    route("POST", "/api/orders/{}/evidence") {
        val (o, uid) = myOrder()
        val file = upload()
        val eid = db.nextId("ev")
        db.media["ev:$eid"] = file
        db.evidence.add(obj("id" to eid, "order_id" to o.str("id"), "user_id" to uid, "created_at" to now()))
        ok(obj("id" to eid, "url" to evidenceLink(o.str("id"), eid)))
    }
    route("GET", "/api/orders/{}/evidence/{}/file") { db.media["ev:${p[1]}"] ?: fail(404, "举证不存在") }
    val link: Call.(String) -> JSONObject = { eid ->
        val o = myOrder().first
        if (db.evidence.none { it.str("id") == eid && it.str("order_id") == o.str("id") }) fail(404, "举证不存在")
        val url = evidenceLink(o.str("id"), eid)
        JSONObject().put("url", url).put("data", obj("url" to url))
    }
    route("GET", "/api/orders/{}/evidence-link") { link(this, q("evidence_id")) }
    route("POST", "/api/orders/{}/evidence/{}/link") { link(this, p[1]) }

    route("POST", "/api/shares") {
        val uid = me().str("id"); val id = db.nextId("sh"); val url = "$baseUrl/s/$id"
        db.shares.add(obj("id" to id, "user_id" to uid, "title" to s("title"), "path" to s("path"), "url" to url, "created_at" to now()))
        JSONObject().put("url", url).put("data", obj("id" to id, "share_id" to id, "url" to url))
    }

    route("POST", "/api/favorites") {
        val uid = me().str("id"); val type = s("target_type").ifBlank { "service" }
        val tid = s("target_id").ifBlank { fail(400, "缺少收藏对象") }
        if (type == "service" && db.services[tid] == null) fail(404, "服务不存在")
        val f = db.favorites.values.firstOrNull { it.str("user_id") == uid && it.str("target_type") == type && it.str("target_id") == tid }
            ?: obj("id" to db.nextId("f"), "user_id" to uid, "target_type" to type, "target_id" to tid, "created_at" to now()).also { db.favorites[it.str("id")] = it }
        ok(favJson(db, f))
    }
    route("GET", "/api/favorites") {
        val uid = me().str("id")
        items(db.favorites.values.filter { it.str("user_id") == uid }.reversed().take(limit(50)).map { favJson(db, it) })
    }
    route("DELETE", "/api/favorites/{}") {
        val uid = me().str("id")
        db.favorites[p[0]]?.takeIf { it.str("user_id") == uid } ?: fail(404, "收藏不存在")
        db.favorites.remove(p[0])
        ok(obj("id" to p[0]))
    }
}

private val STATUS_TEXT = mapOf("working" to "已开始服务", "delivered" to "已提交交付，请确认", "completed" to "已确认完成",
    "cancelled" to "已取消", "refunded" to "已退款", "disputed" to "已发起申诉")
