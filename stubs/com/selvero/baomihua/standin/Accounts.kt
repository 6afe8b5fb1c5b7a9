// Stands in for the server's accounts: dev login, /api/me, SMS phone binding, identity, membership, stats, player profiles, presence.
package com.selvero.baomihua.standin

import java.time.LocalDate
import org.json.JSONObject

internal fun userJson(u: JSONObject) = obj(
    "id" to u.str("id"), "nickname" to u.str("nickname"), "phone_masked" to maskPhone(u.str("phone")),
    "avatar" to u.str("avatar"), "bio" to u.str("bio"), "role" to u.str("role"),
    "provider_enabled" to u.optBoolean("provider_enabled"),
)

private fun phoneOf(c: Call): String {
    val p = c.s("phone_number").filter { it.isDigit() }
    if (p.length != 11 || !p.startsWith("1")) fail(400, "手机号格式不正确")
    return p
}

private fun identityJson(u: JSONObject) = (u.optJSONObject("identity") ?: JSONObject()).let {
    obj("verified" to it.optBoolean("verified"), "is_minor" to it.optBoolean("is_minor"),
        "verification_mode" to it.str("verification_mode"), "verified_at" to it.str("verified_at"))
}

/** Money spent by [uid] on paid, not refunded orders. */
internal fun Db.spentCents(uid: String) = orders.values
    .filter { it.str("buyer_id") == uid && it.str("payment_status") == "paid" }.sumOf { it.optInt("amount_cents") }

internal fun StandInServer.accountRoutes() {
    route("GET", "/api/dev/accounts") {
        items(db.users.values.map { obj("id" to it.str("id"), "nickname" to it.str("nickname"), "role" to it.str("role"), "bio" to it.str("bio")) })
    }
    route("POST", "/api/auth/dev") {
        val u = db.users[s("user_id")] ?: fail(404, "账号不存在")
        val token = "tk_${u.str("id")}_${db.nextId("")}"
        srv.tokens[token] = u.str("id")
        ok(obj("token" to token, "user" to userJson(u)))
    }
    route("GET", "/api/me") { ok(userJson(me())) }
    route("PATCH", "/api/me") {
        val u = me()
        if (body.has("nickname")) u.put("nickname", s("nickname").ifBlank { fail(400, "昵称不能为空") })
        if (body.has("bio")) u.put("bio", s("bio"))
        ok(userJson(u))
    }
    route("POST", "/api/me/phone/sms/send") {
        val phone = phoneOf(this)
        srv.issueSms(phone)
        ok(obj("ok" to true, "demo" to false, "message" to "验证码已发送至 ${maskPhone(phone)}", "expires_in" to 300))
    }
    route("POST", "/api/me/phone/sms/verify") {
        val u = me(); val phone = phoneOf(this)
        srv.takeSms(phone, s("code"))
        u.put("phone", phone)
        ok(userJson(u))
    }
    route("POST", "/api/me/phone/bind-dev") {
        val u = me(); val phone = phoneOf(this)
        u.put("phone", phone)
        ok(obj("phone_masked" to maskPhone(phone)))
    }
    route("GET", "/api/me/identity") { ok(identityJson(me())) }
    route("POST", "/api/me/identity/verify") {
        val u = me(); val id = s("idcard").uppercase()
        if (s("name").isBlank()) fail(400, "请填写真实姓名")
        if (!Regex("\\d{17}[\\dX]").matches(id)) fail(400, "身份证号格式不正确")
        val birth = runCatching { LocalDate.of(id.substring(6, 10).toInt(), id.substring(10, 12).toInt(), id.substring(12, 14).toInt()) }
            .getOrElse { fail(400, "身份证号格式不正确") }
        u.put("identity", obj("verified" to true, "is_minor" to birth.plusYears(18).isAfter(LocalDate.now()),
            "verification_mode" to "身份证二要素", "verified_at" to now(), "name" to s("name")))
        ok(identityJson(u))
    }
    route("GET", "/api/me/membership") {
        val spent = db.spentCents(me().str("id"))
        val tiers = db.settings.list("tiers").sortedBy { it.optInt("min_cents") }
        val cur = tiers.lastOrNull { spent >= it.optInt("min_cents") }
        val next = tiers.firstOrNull { spent < it.optInt("min_cents") }
        val tier = cur?.str("tier") ?: "普通"
        ok(obj("tier" to tier, "badge" to "${tier}会员", "spent_cents" to spent, "next_tier" to next?.str("tier"),
            "need_cents" to ((next?.optInt("min_cents") ?: spent) - spent),
            "note" to (next?.let { "再消费 ¥%.2f 升级${it.str("tier")}".format((it.optInt("min_cents") - spent) / 100.0) } ?: "已是最高等级")))
    }
    val stats: Call.() -> JSONObject = {
        val uid = me().str("id")
        val mine = db.orders.values.filter { it.str("buyer_id") == uid }
        fun n(vararg st: String) = mine.count { it.str("status") in st }
        val unpaid = mine.count { it.str("payment_status") == "unpaid" && it.str("status") !in FINISHED + "open" }
        val working = n("paid", "accepted", "confirmed", "working")
        ok(obj("buyer_pending_payment_count" to unpaid, "buyer_working_count" to working,
            "buyer_delivered_count" to n("delivered"), "buyer_refund_count" to n("refunded", "disputed")))
            .put("paid", unpaid).put("in_progress", working).put("done", n("completed"))
    }
    route("GET", "/api/me/stats", stats)
    route("GET", "/api/user/orders/count", stats)
    route("GET", "/api/players/{}") {
        val u = db.users[p[0]] ?: db.users.values.firstOrNull { it.str("nickname") == p[0] } ?: fail(404, "用户不存在")
        val id = u.str("id")
        val clubs = db.clubs.values.filter { c -> c.list("members").any { it.str("user_id") == id && it.str("status") == "active" } }
        ok(obj("profile" to obj("id" to id, "nickname" to u.str("nickname"), "bio" to u.str("bio"), "avatar" to u.str("avatar"),
                "profile_cover" to u.str("profile_cover"), "provider_enabled" to u.optBoolean("provider_enabled")),
            "provider_enabled" to u.optBoolean("provider_enabled"),
            "services" to db.services.values.filter { it.str("provider_id") == id && it.str("status") == "active" }.map { serviceJson(db, it) },
            "clubs" to clubs.map { clubJson(db, it) }))
    }
    route("POST", "/api/presence") {
        val u = me()
        u.put("online", body.optBoolean("online", true)).put("status", s("status").ifBlank { "idle" })
        ok(obj("online" to u.optBoolean("online"), "status" to u.str("status")))
    }
    route("GET", "/api/providers/online") {
        items(db.users.values.filter { it.optBoolean("online") && it.optBoolean("provider_enabled") }.take(limit(40))
            .map { obj("user_id" to it.str("id"), "nickname" to it.str("nickname"), "status" to it.str("status")) })
    }
}
