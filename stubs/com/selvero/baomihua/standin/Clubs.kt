// Stands in for the server's clubs: directory, detail with members and services, join applications, owner moderation, deposits.
package com.selvero.baomihua.standin

import org.json.JSONArray
import org.json.JSONObject

internal fun clubJson(db: Db, c: JSONObject) = obj(
    "id" to c.str("id"), "name" to c.str("name"), "description" to c.str("description"),
    "cover_url" to c.str("cover_url"), "avatar_url" to c.str("avatar_url"), "verified" to c.optBoolean("verified"),
    "member_count" to c.list("members").count { it.str("status") == "active" },
    "owner_id" to c.str("owner_id"), "owner_name" to db.nick(c.str("owner_id")), "status" to c.optString("status", "active"),
)

private fun Call.club(): JSONObject = db.clubs[p[0]] ?: fail(404, "俱乐部不存在")

internal fun StandInServer.clubRoutes() {
    route("GET", "/api/clubs") { items(db.clubs.values.take(limit(20)).map { clubJson(db, it) }) }
    route("GET", "/api/clubs/{}") {
        val c = club(); val viewer = uid.orEmpty()
        val owner = viewer.isNotBlank() && viewer == c.str("owner_id")
        val mine = c.list("members").firstOrNull { it.str("user_id") == viewer }
        val members = c.list("members").filter { owner || it.str("status") == "active" }.map {
            obj("user_id" to it.str("user_id"), "nickname" to db.nick(it.str("user_id")), "role" to it.str("role"),
                "status" to it.str("status"), "application_note" to it.str("application_note"))
        }
        ok(obj("club" to clubJson(db, c), "members" to members,
            "services" to db.services.values.filter { it.str("club_id") == c.str("id") && it.str("status") == "active" }.map { serviceJson(db, it) },
            "can_manage" to owner, "management_role" to if (owner) "owner" else mine?.str("role").orEmpty(),
            "my_membership" to obj("status" to mine?.str("status").orEmpty())))
    }
    route("GET", "/api/clubs/{}/deposits") {
        val c = club(); val dep = db.wallet(me().str("id")).optInt("deposit_cents"); val req = db.depositRequired()
        ok(obj("platform" to obj("amount_cents" to dep, "required_cents" to req, "qualified" to (dep >= req)),
            "membership" to obj("amount_cents" to dep, "required_cents" to c.optInt("deposit_required_cents"))))
    }
    route("POST", "/api/clubs/{}/join") {
        val c = club(); val uid = me().str("id")
        val members = c.optJSONArray("members") ?: JSONArray().also { c.put("members", it) }
        val row = c.list("members").firstOrNull { it.str("user_id") == uid }
        when (row?.str("status")) {
            "active" -> fail(400, "你已是该俱乐部成员")
            "pending" -> fail(400, "申请已提交，请等待审核")
        }
        val note = s("application_note").ifBlank { s("note") }
        val r = row ?: JSONObject().also { members.put(it) }
        r.put("user_id", uid).put("role", "member").put("status", "pending").put("application_note", note).put("applied_at", now())
        db.notify(c.str("owner_id"), "club", c.str("id"), "入会申请", "${db.nick(uid)} 申请加入${c.str("name")}：$note")
        ok(obj("status" to "pending"))
    }
    route("POST", "/api/clubs/{}/members/{}") {
        val c = club()
        if (me().str("id") != c.str("owner_id")) fail(403, "只有俱乐部主理人可以审核成员")
        val status = s("status")
        if (status != "active" && status != "rejected") fail(400, "审核结果无效")
        val row = c.list("members").firstOrNull { it.str("user_id") == p[1] } ?: fail(404, "未找到该申请")
        row.put("status", status).put("review_note", s("review_note")).put("assessment_passed", body.optBoolean("assessment_passed"))
        db.notify(p[1], "club", c.str("id"), "入会审核", if (status == "active") "你已加入${c.str("name")}" else "${c.str("name")}未通过你的申请")
        ok(obj("user_id" to p[1], "status" to status))
    }
}
