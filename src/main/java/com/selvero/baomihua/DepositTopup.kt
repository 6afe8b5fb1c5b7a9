package com.selvero.baomihua

import kotlinx.coroutines.CoroutineScope

/**
 * Creates a deposit top-up; on success shows the returned record as **已缴纳**, reloads the ledger and refreshes the wallet.
 */
internal suspend fun depositTopup(
    session: SessionStore,
    yuan: Double,
    setTip: (String) -> Unit,
    setErr: (String) -> Unit,
    scope: CoroutineScope,
    setRefreshing: (Boolean) -> Unit,
    setSnap: (ApiClient.WalletSnapshot) -> Unit,
    setEntries: (List<ApiClient.WalletEntry>) -> Unit,
    setTopups: (List<ApiClient.WalletTopupRecord>) -> Unit,
    setBusy: (Boolean) -> Unit,
) {
    runCatching {
        // Rounds yuan to whole cents, absorbing floating-point error: 19.99 -> 1999.
        ApiClient.createWalletTopup(session.token, Math.round(yuan * 100).toInt(), "deposit")
    }.onSuccess { rec ->
        setTip("已缴纳 · $rec")
        setErr("")
        // The ledger reload is started before the wallet refresh.
        reloadDepositLedger(scope, session, setErr, setRefreshing, setSnap, setEntries, setTopups)
        session.refreshWallet()
    }.onFailure { e ->
        setErr(e.message ?: "缴纳失败")
    }
    // Runs after both success and failure, so busy is always cleared.
    setBusy(false)
}
