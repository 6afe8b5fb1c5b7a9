/*
 * Creates a top-up order for a yuan amount and shows the result or error in the tip. On success it
 * reloads wallet data, then clears the busy flag in either case.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal suspend fun walletTopup(
    session: SessionStore,
    yuan: Double,
    tip: MutableState<String>,
    scope: CoroutineScope,
    refreshing: MutableState<Boolean>,
    snap: MutableState<ApiClient.WalletSnapshot?>,
    entries: MutableState<List<ApiClient.WalletEntry>>,
    withdrawals: MutableState<List<ApiClient.WalletWithdrawal>>,
    busy: MutableState<Boolean>,
) {
    runCatching {
        // Converts yuan to whole cents with rounding, so 12.3 yuan becomes 1230.
        val cents = Math.round(yuan * 100).toInt()
        ApiClient.createWalletTopup(session.token, cents, "recharge")
    }.onSuccess { msg ->
        tip.value = "充值单已创建 · $msg"
        reloadWalletScreen(scope, session, tip, refreshing, snap, entries, withdrawals)
        session.refreshWallet()
    }.onFailure { e ->
        tip.value = e.message ?: "充值失败"
    }
    // Reached after success or failure, because runCatching keeps request errors from leaving this
    // function.
    busy.value = false
}
