/*
 * Submits a withdrawal of a yuan amount to the entered account and shows the returned status or
 * the error in the tip. On success it reloads wallet data, then clears the busy flag in either
 * case.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal suspend fun walletWithdraw(
    session: SessionStore,
    yuan: Double,
    withdrawName: MutableState<String>,
    tip: MutableState<String>,
    scope: CoroutineScope,
    refreshing: MutableState<Boolean>,
    snap: MutableState<ApiClient.WalletSnapshot?>,
    entries: MutableState<List<ApiClient.WalletEntry>>,
    withdrawals: MutableState<List<ApiClient.WalletWithdrawal>>,
    busy: MutableState<Boolean>,
) {
    runCatching {
        val cents = Math.round(yuan * 100).toInt()
        // Trimmed so spaces around the typed account are not sent.
        val acc = withdrawName.value.trim()
        ApiClient.createWithdrawal(session.token, cents, acc)
    }.onSuccess { w ->
        tip.value = "提现已提交 · ${w.status}"
        reloadWalletScreen(scope, session, tip, refreshing, snap, entries, withdrawals)
        session.refreshWallet()
    }.onFailure { e ->
        tip.value = e.message ?: "提现失败"
    }
    // Cleared whether the request succeeded or failed, since runCatching captures request errors.
    busy.value = false
}
