/*
 * Shows a club's deposit totals and a form for paying more. Four remembered states drive the
 * screen: the fetched deposits, the typed yuan text, a tip line and a busy flag.
 * DepositSubmitAction receives the scope, the amount text, the tip, the busy flag and the session.
 * The fetch effect is keyed on busy, so the totals are fetched again once busy returns to false. A
 * failed fetch only writes the tip and leaves any figures already shown in place.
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.gold
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text

/** A club's deposit status (platform and member deposit) and the deposit payment form. */
@Composable
internal fun DepositReviewScreen(session: SessionStore, clubId: String, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Keyed on clubId, so opening another club resets this to null until its fetch lands, and
    // while it is null the whole status panel is hidden.
    val deposits = remember(clubId) { mutableStateOf<ApiClient.ClubDeposits?>(null) }
    val depositYuan = remember { mutableStateOf("") }
    val tip = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    // Fetched on entry and again each time a payment finishes (busy back to false).
    LaunchedEffect(clubId, session.token, busy.value) {
        // The effect also restarts when busy turns true, which cancels any fetch still running.
        // This check then skips fetching, so only the return to false loads new figures. When
        // logged out, nothing is fetched.
        if (!busy.value && session.loggedIn) {
            runCatching { ApiClient.getClubDeposits(session.token, clubId) }
                .onSuccess { deposits.value = it }
                .onFailure { tip.value = it.message ?: "加载失败" }
        }
    }
    Column(Modifier.fillMaxSize().background(bg).verticalScroll(rememberScrollState())) {
        BmSheetNav("保证金审核", onBack, "返回")
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (!session.loggedIn) Text("登录后查看保证金", color = muted)
            deposits.value?.let { d ->
                Column(Modifier.fillMaxWidth().background(panel).padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("平台保证金", color = text, fontWeight = FontWeight.Bold)
                    // Both figures are cents passed through yuanText. The 已达标/未达标 word and its
                    // colour come from the server's platformQualified flag, not from comparing the
                    // two numbers.
                    Text("${yuanText(d.platformCents)} / ${yuanText(d.platformRequired)} · ${if (d.platformQualified) "已达标" else "未达标"}",
                        color = if (d.platformQualified) gold else muted, fontSize = 14.sp)
                    Text("俱乐部会员保证金", color = text, fontWeight = FontWeight.Bold)
                    Text("${yuanText(d.memberCents)} / ${yuanText(d.memberRequired)}", color = text, fontSize = 14.sp)
                    // The shortfall line is shown only for the platform deposit, and it depends on
                    // the raw numbers rather than the flag. For example, 15000 held against 20000
                    // required shows 还差 yuanText(5000).
                    if (d.platformCents < d.platformRequired) {
                        Text("还差 ${yuanText(d.platformRequired - d.platformCents)}", color = muted, fontSize = 13.sp)
                    }
                }
            }
            // The field shows the raw stored text, and DepositYuanChangeHandler decides what each
            // keystroke stores.
            OutlinedTextField(depositYuan.value, DepositYuanChangeHandler(depositYuan), Modifier.fillMaxWidth(), label = { Text("缴纳金额（元，默认 200）") })
            // Disabled while busy or logged out, so a second payment cannot start before the first
            // one clears busy.
            Button(enabled = !busy.value && session.loggedIn, onClick = DepositSubmitAction(scope, depositYuan, tip, busy, session)) {
                Text(if (busy.value) "提交中…" else "缴纳保证金")
            }
            // One tip line is shared by fetch errors and by whatever the submit action writes.
            if (tip.value.isNotBlank()) Text(tip.value, color = muted, fontSize = 13.sp)
        }
    }
}
