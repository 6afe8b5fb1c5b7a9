/*
 * Deposit ledger screen: shows the wallet's deposit status, lets the user top up the deposit, and
 * lists deposit top-ups and deposit-related wallet entries. reloadDepositLedger fetches these
 * three in sequence and reports only through setter callbacks. The screen owns all the state and
 * passes in lambdas that write it. A top-up goes through depositTopup with the same setters plus
 * busy, and the lists redraw from whatever the last successful calls stored.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.danger
import com.selvero.baomihua.ui.theme.gold
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.price
import com.selvero.baomihua.ui.theme.text
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Refills the deposit ledger: wallet snapshot, entries and the deposit top-ups; errors go to setErr. */
internal fun reloadDepositLedger(
    scope: CoroutineScope,
    session: SessionStore,
    setErr: (String) -> Unit,
    setRefreshing: (Boolean) -> Unit,
    setSnap: (ApiClient.WalletSnapshot) -> Unit,
    setEntries: (List<ApiClient.WalletEntry>) -> Unit,
    setTopups: (List<ApiClient.WalletTopupRecord>) -> Unit,
) {
    // The three calls run one after another in one runCatching, so the first failure skips the
    // rest. Setters already called keep their new values, while later ones keep the old data.
    // setRefreshing(false) runs in both cases, since runCatching has caught the exception.
    scope.launch {
        setRefreshing(true)
        runCatching {
            setSnap(ApiClient.wallet(session.token))
            setEntries(ApiClient.walletEntries(session.token))
            setTopups(ApiClient.listWalletTopups(session.token, purpose = "deposit"))
        }.onFailure { setErr(it.message ?: "加载失败") }
        setRefreshing(false)
    }
}

@Composable
internal fun DepositLedgerScreen(session: SessionStore, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    var snap by remember { mutableStateOf<ApiClient.WalletSnapshot?>(null) }
    var entries by remember { mutableStateOf<List<ApiClient.WalletEntry>>(emptyList()) }
    var topups by remember { mutableStateOf<List<ApiClient.WalletTopupRecord>>(emptyList()) }
    var tip by remember { mutableStateOf("") }
    var err by remember { mutableStateOf("") }
    var refreshing by remember { mutableStateOf(false) }
    var busy by remember { mutableStateOf(false) }
    val yuan = remember { mutableStateOf("") }
    // One lambda carries the same setters for the first load and for the refresh button. It is
    // rebuilt on each recomposition but always writes the same remembered state.
    val reload = { reloadDepositLedger(scope, session, { err = it }, { refreshing = it }, { snap = it }, { entries = it }, { topups = it }) }
    // Keyed on session.token, so a login or token change triggers a reload; while logged out
    // nothing is fetched.
    LaunchedEffect(session.token) { if (session.loggedIn) reload() }
    Column(Modifier.fillMaxSize().background(bg).verticalScroll(rememberScrollState())) {
        BmSheetNav("保证金", onBack, "返回")
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (!session.loggedIn) Text("登录后查看保证金", color = muted)
            // The label follows refreshing, which reloadDepositLedger sets true before its calls
            // and false after them.
            TextButton(onClick = reload) { Text(if (refreshing) "刷新中…" else "刷新") }
            if (err.isNotBlank()) Text(err, color = danger, fontSize = 13.sp)
            if (tip.isNotBlank()) Text(tip, color = muted, fontSize = 13.sp)
            snap?.let { s ->
                Column(Modifier.fillMaxWidth().background(panel).padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // depositQualified picks both the label and its color: gold when qualified,
                    // muted otherwise.
                    Text(if (s.depositQualified) "已达标" else "未达标", color = if (s.depositQualified) gold else muted, fontWeight = FontWeight.Bold)
                    // All deposit amounts here are cents handed to yuanText for display.
                    Text("已缴 ${yuanText(s.depositCents)}", color = price, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    Text("需缴 ${yuanText(s.depositRequiredCents)} · 缺口 ${yuanText(s.depositShortfallCents)} · 退还中 ${yuanText(s.depositRefundingCents)}", color = text, fontSize = 13.sp)
                }
            }
            // yuan is kept as a MutableState rather than a delegated var so that
            // DepositYuanChangeHandler can write to it directly.
            OutlinedTextField(yuan.value, DepositYuanChangeHandler(yuan), Modifier.fillMaxWidth(), label = { Text("缴纳金额（元，默认 200）") })
            Button(enabled = !busy && session.loggedIn, onClick = {
                // As on the club deposit page: unreadable text means 200 yuan, and non-positive amounts stop here.
                val amount = yuan.value.toDoubleOrNull() ?: 200.0
                if (amount <= 0) err = "请输入有效金额" else {
                    // busy is also passed to depositTopup as a setter; nothing else on this screen
                    // sets it back.
                    busy = true
                    scope.launch {
                        depositTopup(session, amount, { tip = it }, { err = it }, scope, { refreshing = it },
                            { snap = it }, { entries = it }, { topups = it }, { busy = it })
                    }
                }
            }) { Text("缴纳保证金") }
            Text("缴纳记录", color = text, fontWeight = FontWeight.Bold)
            if (topups.isEmpty()) Text("暂无缴纳", color = muted, fontSize = 13.sp)
            topups.forEach { t ->
                Text(listOf(t.orderNo, yuanText(t.amountCents), t.status, t.createdAt).filter { it.isNotBlank() }.joinToString(" · "), color = text, fontSize = 13.sp)
            }
            Text("保证金流水", color = text, fontWeight = FontWeight.Bold)
            // Only entries that change the paid deposit or the refunding amount are kept, but each
            // line shows only depositDelta.
            entries.filter { it.depositDelta != 0 || it.depositRefundingDelta != 0 }.forEach { e ->
                Text("${e.kind} · ${e.note} · ${yuanText(e.depositDelta)} · ${e.createdAt}", color = text, fontSize = 13.sp)
            }
        }
    }
}
