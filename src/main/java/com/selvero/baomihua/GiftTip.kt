package com.selvero.baomihua

import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import java.util.UUID

/**
 * Spends virtual coins for a gift tip with a client-minted `externalRef`; on success syncs the ledger
 * and bumps the local tip count.
 */
internal suspend fun giftTip(
    session: SessionStore,
    price: Int,
    gifts: List<Pair<String, Int>>,
    displayName: String,
    selected: MutableIntState,
    ledger: CurrencyLedger,
    tipPrefs: SharedPreferences,
    setTip: (String) -> Unit,
    setBusy: (Boolean) -> Unit,
) {
    // Minted once per call, before the request: "gift-" plus 16 hex characters of a random UUID.
    val externalRef = "gift-${UUID.randomUUID().toString().replace("-", "").take(16)}"
    runCatching {
        val desc = "礼物 ${gifts[selected.intValue].first} · $displayName"
        // Price is in whole units; sent as cents, e.g. 5 -> 500.
        ApiClient.spendVirtualCoins(session.token, price * 100, externalRef, desc)
    }.onSuccess { balanceCents ->
        runCatching { session.refreshWallet() }
        // Integer division truncates, e.g. 550 cents -> 5.
        val balanceCoins = balanceCents / 100
        // Wallet refresh failures above are ignored, so this uses whatever spendableCents
        // currently holds.
        ledger.syncFromWallet(session.spendableCents / 100, balanceCoins)
        // Local counter of how many times this name has been tipped.
        val key = "tipCounts.$displayName"
        tipPrefs.edit().putInt(key, tipPrefs.getInt(key, 0) + 1).apply()
        val selName = gifts[selected.intValue].first
        setTip("已打赏 $selName 给 $displayName（-¥$price）· 余花瓣 ${ledger.petals}")
    }.onFailure { e ->
        setTip(e.message ?: "打赏失败（仅扣云端虚拟币，无本机钻石回退）")
    }
    // Runs on both paths, clearing busy.
    setBusy(false)
}
