// Stands in for the server's wallet: balances in cents, ledger entries, top-ups, withdrawals, virtual coins and the loot box.
package com.selvero.baomihua.standin

import org.json.JSONObject

internal fun Db.wallet(uid: String): JSONObject = user(uid).let { u -> u.optJSONObject("wallet") ?: JSONObject().also { u.put("wallet", it) } }

internal fun Db.credit(uid: String, key: String, cents: Int) {
    if (uid.isBlank()) return
    val w = wallet(uid)
    w.put(key, w.optInt(key) + cents)
}

internal fun Db.entry(uid: String, kind: String, note: String, cents: Int, ref: String, deposit: Int = 0) {
    if (uid.isBlank()) return
    entries.add(obj("id" to nextId("we"), "user_id" to uid, "kind" to kind, "note" to note, "amount_cents" to cents,
        "created_at" to now(), "reference_id" to ref, "deposit_delta" to deposit, "deposit_refunding_delta" to 0))
}

internal fun Db.depositRequired() = settings.optInt("deposit_required_cents")

private fun Call.amount(): Int = body.optInt("amount_cents").also { if (it <= 0) fail(400, "金额必须大于 0") }

private fun Call.virtualMove(sign: Int): JSONObject {
    val uid = me().str("id"); val amt = amount()
    return db.once(uid, s("request_id")) {
        val bal = db.wallet(uid).optInt("virtual_coin_cents")
        if (sign < 0 && bal < amt) fail(400, "花瓣币余额不足")
        db.credit(uid, "virtual_coin_cents", sign * amt)
        db.entry(uid, "花瓣币", s("note").ifBlank { if (sign > 0) "花瓣币到账" else "花瓣币消费" }, sign * amt, s("request_id"))
        ok(obj("virtual_coin_cents" to bal + sign * amt))
    }
}

internal fun StandInServer.walletRoutes() {
    route("GET", "/api/wallet") {
        val uid = me().str("id"); val w = db.wallet(uid)
        val ongoing = db.orders.values.filter { it.str("provider_id") == uid && it.str("payment_status") == "paid" && it.str("status") !in FINISHED }
            .sumOf { it.optInt("amount_cents") }
        val dep = w.optInt("deposit_cents"); val req = db.depositRequired()
        ok(obj("spendable_cents" to w.optInt("spendable_cents"), "virtual_coin_cents" to w.optInt("virtual_coin_cents"),
            "ongoing_cents" to ongoing, "settling_cents" to w.optInt("settling_cents"), "withdrawal_frozen_cents" to w.optInt("withdrawal_frozen_cents"),
            "deposit_cents" to dep, "deposit_required_cents" to req, "deposit_refunding_cents" to w.optInt("deposit_refunding_cents"),
            "deposit_shortfall_cents" to maxOf(0, req - dep), "deposit_qualified" to (dep >= req)))
    }
    route("GET", "/api/wallet/entries") {
        val uid = me().str("id")
        items(db.entries.filter { it.str("user_id") == uid }.reversed().take(limit(40)))
    }
    route("POST", "/api/wallet/topups") {
        val uid = me().str("id"); val amt = amount(); val purpose = s("purpose")
        db.once(uid, s("request_id")) {
            val id = db.nextId("tu")
            val row = obj("id" to id, "user_id" to uid, "amount_cents" to amt, "status" to "paid", "order_no" to "TU" + id.drop(2),
                "purpose" to purpose, "created_at" to now())
            db.topups.add(row)
            if (purpose == "deposit") {
                db.credit(uid, "deposit_cents", amt)
                db.entry(uid, "保证金", "保证金缴纳", amt, row.str("order_no"), deposit = amt)
            } else {
                db.credit(uid, "spendable_cents", amt)
                db.entry(uid, "充值", "余额充值", amt, row.str("order_no"))
            }
            ok(obj("id" to id, "mode" to "已到账", "payment" to obj("status" to "paid"), "order_no" to row.str("order_no"), "amount_cents" to amt, "purpose" to purpose))
        }
    }
    route("GET", "/api/wallet/topups") {
        val uid = me().str("id"); val purpose = q("purpose")
        items(db.topups.filter { it.str("user_id") == uid && (purpose.isBlank() || it.str("purpose") == purpose) }.reversed().take(limit(30)))
    }
    route("POST", "/api/wallet/withdrawals") {
        val uid = me().str("id"); val amt = amount()
        db.once(uid, s("request_id")) {
            if (db.wallet(uid).optInt("spendable_cents") < amt) fail(400, "可提现余额不足")
            val row = obj("id" to db.nextId("wd"), "user_id" to uid, "amount_cents" to amt, "status" to "submitted",
                "user_name" to s("user_name"), "created_at" to now(), "failure_reason" to "")
            db.withdrawals.add(row)
            db.credit(uid, "spendable_cents", -amt)
            db.credit(uid, "withdrawal_frozen_cents", amt)
            db.entry(uid, "提现", "提现至 ${s("user_name")}".trim(), -amt, row.str("id"))
            ok(row)
        }
    }
    route("GET", "/api/wallet/withdrawals") {
        val uid = me().str("id")
        items(db.withdrawals.filter { it.str("user_id") == uid }.reversed().take(limit(20)))
    }
    route("POST", "/api/wallet/virtual-grant") { virtualMove(1) }
    route("POST", "/api/wallet/virtual-spend") { virtualMove(-1) }
    route("POST", "/api/loot/draw") {
        val uid = me().str("id")
        db.once(uid, s("request_id").ifBlank { s("idempotencyKey") }) {
            val prizes = db.seed.list("loot_prizes")
            val n = db.wallet(uid).optInt("loot_draws")
            val prize = prizes[n % prizes.size]
            val coins = prize.optInt("coin_cents")
            db.credit(uid, "loot_draws", 1)
            db.credit(uid, "virtual_coin_cents", coins)
            db.entry(uid, "开箱", prize.str("prize"), coins, prize.str("id"))
            val bal = db.wallet(uid).optInt("virtual_coin_cents")
            ok(obj("prize" to prize.str("prize"), "kind" to prize.str("kind"), "coin_cents" to coins, "virtual_coin_cents" to bal))
                .put("reward", obj("rarity" to prize.str("rarity"), "prize" to prize.str("prize"), "selfiUnits" to coins,
                    "itemId" to prize.str("id"), "title" to prize.str("prize"), "emoji" to prize.str("emoji")))
        }
    }
}
