/*
 * Shows the signed-in user's wallet page, with balances, top-up and withdrawal forms, and the
 * ledger, top-up and withdrawal lists. WalletScreen holds every piece of state in remembered
 * MutableStates and passes them to reloadWalletScreen, walletTopup and walletWithdraw, which run
 * in its coroutine scope and write results back into the same states. A change of session token
 * triggers a reload. Each new entries list then triggers a separate top-up fetch. The two jump
 * buttons scroll to offsets that the form and ledger columns record while they are laid out.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.gold
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.price
import com.selvero.baomihua.ui.theme.text
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

/** Refills the wallet page: balances, ledger entries and withdrawals; errors go to tip. */
internal fun reloadWalletScreen(
    scope: CoroutineScope,
    session: SessionStore,
    tip: MutableState<String>,
    refreshing: MutableState<Boolean>,
    snap: MutableState<ApiClient.WalletSnapshot?>,
    entries: MutableState<List<ApiClient.WalletEntry>>,
    withdrawals: MutableState<List<ApiClient.WalletWithdrawal>>,
) {
    // The three requests run one after another in a single runCatching, so a failure stops the
    // later ones and leaves their lists as they were.
    scope.launch {
        refreshing.value = true
        runCatching {
            snap.value = ApiClient.wallet(session.token)
            entries.value = ApiClient.walletEntries(session.token)
            withdrawals.value = ApiClient.listWithdrawals(session.token)
        }.onFailure { tip.value = it.message ?: "加载失败" }
        // This runs after success and after failure alike, because runCatching has already
        // absorbed any error, so the 刷新中… label always returns to 刷新.
        refreshing.value = false
    }
}

/**
 * Divides by 100.0 before formatting to two decimals, so 109000 gives "¥1090.00" and 5 gives
 * "¥0.05". A negative value keeps its minus after the sign, so -250 gives "¥-2.50"; the ledger
 * passes abs values for that reason.
 */
internal fun yuanText(cents: Int): String = "¥%.2f".format(cents / 100.0)

@Composable
internal fun WalletScreen(session: SessionStore, onBack: () -> Unit, onOpenDeposit: () -> Unit = walletScreenNoOp) {
    // Each state lives across recompositions only, and is created again when the screen leaves and
    // re-enters composition.
    val scope = rememberCoroutineScope()
    val snap = remember { mutableStateOf<ApiClient.WalletSnapshot?>(null) }
    val entries = remember { mutableStateOf<List<ApiClient.WalletEntry>>(emptyList()) }
    val withdrawals = remember { mutableStateOf<List<ApiClient.WalletWithdrawal>>(emptyList()) }
    val tip = remember { mutableStateOf("") }
    val refreshing = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val topupYuan = remember { mutableStateOf("") }
    val withdrawYuan = remember { mutableStateOf("") }
    val withdrawName = remember { mutableStateOf("") }
    val walletScroll = rememberScrollState()
    // Offsets in pixels within the scrolling column, written on every layout pass and read by the
    // two jump buttons.
    val actionY = remember { mutableIntStateOf(0) }
    val ledgerY = remember { mutableIntStateOf(0) }
    val topups = remember { mutableStateOf<List<ApiClient.WalletTopupRecord>>(emptyList()) }
    // Keyed on the token, so a login, logout or token change starts a new load. With no login
    // nothing is fetched.
    LaunchedEffect(session.token) {
        if (session.loggedIn) reloadWalletScreen(scope, session, tip, refreshing, snap, entries, withdrawals)
    }
    // reloadWalletScreen has no top-up list; it follows each refill of the entries instead.
    LaunchedEffect(entries.value) {
        // Compose compares effect keys by equality, so a reload that returns an equal entries list
        // does not fetch the top-ups again. A failed fetch is dropped silently and the previous
        // top-up list stays.
        if (session.loggedIn) runCatching { ApiClient.listWalletTopups(session.token) }.onSuccess { topups.value = it }
    }
    // Both forms refuse a blank, unreadable or non-positive amount before anything is sent.
    fun amountOrTip(text: String): Double? = text.trim().toDoubleOrNull()?.takeIf { it > 0 }
        .also { if (it == null) tip.value = "请输入有效金额" }
    // The whole page scrolls as one column, which is why the section offsets measured with
    // positionInParent can serve as scroll targets.
    Column(Modifier.fillMaxSize().background(bg).verticalScroll(walletScroll)) {
        BmSheetNav("钱包", onBack, "返回")
        if (!session.loggedIn) {
            Text("登录后查看钱包", color = muted, modifier = Modifier.padding(16.dp))
            // Leaves the Column lambda early, so no buttons, forms or lists are composed while
            // logged out.
            return@Column
        }
        Row(Modifier.padding(horizontal = 8.dp)) {
            TextButton(onClick = { scope.launch { walletScrollToActionY(walletScroll, actionY) } }) { Text("充值提现") }
            TextButton(onClick = { scope.launch { walletScrollToLedgerY(walletScroll, ledgerY) } }) { Text("收支明细") }
            TextButton(onClick = onOpenDeposit) { Text("保证金") }
            // reloadWalletScreen launches its own coroutine, so this handler calls it directly
            // instead of wrapping it in scope.launch.
            TextButton(onClick = { reloadWalletScreen(scope, session, tip, refreshing, snap, entries, withdrawals) }) {
                Text(if (refreshing.value) "刷新中…" else "刷新")
            }
        }
        // Both load failures and the amount check write here, and it shows whatever was last
        // written.
        if (tip.value.isNotBlank()) Text(tip.value, color = muted, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 16.dp))
        // The balance card stays hidden until the first wallet snapshot arrives.
        snap.value?.let { s ->
            Column(Modifier.fillMaxWidth().padding(16.dp).background(panel).padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("可用余额", color = muted, fontSize = 13.sp)
                Text(yuanText(s.spendableCents), color = price, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                Text("进行中 ${yuanText(s.ongoingCents)} · 结算中 ${yuanText(s.settlingCents)} · 提现冻结 ${yuanText(s.withdrawalFrozenCents)}", color = text, fontSize = 13.sp)
                Text("保证金 ${yuanText(s.depositCents)} / 需 ${yuanText(s.depositRequiredCents)}", color = text, fontSize = 13.sp)
                Text("退还中 ${yuanText(s.depositRefundingCents)} · 缺口 ${yuanText(s.depositShortfallCents)} · ${if (s.depositQualified) "已达标" else "未达标"}",
                    color = if (s.depositQualified) gold else muted, fontSize = 13.sp)
            }
        }
        // The position is read before padding is applied, so it is the column's outer top edge.
        Column(Modifier.fillMaxWidth().onGloballyPositioned { actionY.intValue = it.positionInParent().y.toInt() }.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(topupYuan.value, { topupYuan.value = it }, Modifier.fillMaxWidth(), label = { Text("充值金额（元）") })
            // busy is set before the coroutine starts, and both buttons read it, so a top-up and a
            // withdrawal cannot be started together from these buttons.
            Button(enabled = !busy.value, onClick = {
                amountOrTip(topupYuan.value)?.let { yuan ->
                    busy.value = true
                    // The refresh states go along so the top-up can reload the page through the
                    // same scope.
                    scope.launch { walletTopup(session, yuan, tip, scope, refreshing, snap, entries, withdrawals, busy) }
                }
            }) { Text("充值") }
            OutlinedTextField(withdrawYuan.value, { withdrawYuan.value = it }, Modifier.fillMaxWidth(), label = { Text("提现金额（元）") })
            OutlinedTextField(withdrawName.value, { withdrawName.value = it }, Modifier.fillMaxWidth(), label = { Text("收款人姓名") })
            Button(enabled = !busy.value, onClick = {
                amountOrTip(withdrawYuan.value)?.let { yuan ->
                    busy.value = true
                    // withdrawName goes in as the state itself, not its text, so the withdrawal
                    // code can both read and write the field.
                    scope.launch { walletWithdraw(session, yuan, withdrawName, tip, scope, refreshing, snap, entries, withdrawals, busy) }
                }
            }) { Text("提现") }
        }
        Column(Modifier.fillMaxWidth().onGloballyPositioned { ledgerY.intValue = it.positionInParent().y.toInt() }.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("流水", color = text, fontWeight = FontWeight.Bold)
            if (entries.value.isEmpty()) Text("暂无流水", color = muted, fontSize = 13.sp)
            entries.value.forEach { e ->
                Row {
                    Column(Modifier.weight(1f)) {
                        Text("${e.kind} · ${e.note}", color = text, fontSize = 14.sp)
                        Text(e.createdAt, color = muted, fontSize = 12.sp)
                    }
                    // Zero counts as income, so 0 shows "+¥0.00" and -1250 shows "-¥12.50".
                    Text((if (e.amountCents >= 0) "+" else "-") + yuanText(abs(e.amountCents)),
                        color = if (e.amountCents >= 0) accent else text, fontSize = 14.sp)
                }
            }
            Text("充值记录", color = text, fontWeight = FontWeight.Bold)
            if (topups.value.isEmpty()) Text("暂无充值", color = muted, fontSize = 13.sp)
            topups.value.forEach { t ->
                Text(listOf(t.orderNo, yuanText(t.amountCents), t.purpose, t.status, t.createdAt).filter { it.isNotBlank() }.joinToString(" · "),
                    color = text, fontSize = 13.sp)
            }
            Text("提现记录", color = text, fontWeight = FontWeight.Bold)
            if (withdrawals.value.isEmpty()) Text("暂无提现", color = muted, fontSize = 13.sp)
            withdrawals.value.forEach { w ->
                Text(listOf(yuanText(w.amountCents), w.status, w.createdAt, w.failureReason).filter { it.isNotBlank() }.joinToString(" · "),
                    color = text, fontSize = 13.sp)
            }
        }
    }
}
