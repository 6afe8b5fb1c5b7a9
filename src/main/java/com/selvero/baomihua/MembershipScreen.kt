/*
 * Shows the signed-in user's membership tier, total spent and progress toward the next tier, plus
 * a rules panel that can be opened and closed. A LaunchedEffect keyed on the token fetches the
 * membership row, stores it in row and passes its tier to session.applyMembership; on failure the
 * error message goes into tip instead. While the rules panel is shown, its measured top offset is
 * written into rulesTop. A second LaunchedEffect runs MembershipRulesScroller with the same
 * scrollState and rulesTop.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.BmGlyph
import com.selvero.baomihua.ui.theme.BmIcon
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text

/** Membership tier, amount spent and progress to the next tier; 规则 opens the rules and scrolls to them. */
@Composable
internal fun MembershipScreen(session: SessionStore, onBack: () -> Unit) {
    // Stays null until a fetch succeeds, so the tier, spending and progress lines are hidden until
    // then and for logged-out users.
    val row = remember { mutableStateOf<ApiClient.MembershipRow?>(null) }
    val tip = remember { mutableStateOf("") }
    val showRules = remember { mutableStateOf(false) }
    val scrollState = rememberScrollState()
    val rulesTop = remember { mutableIntStateOf(0) }
    // Keyed on the token, so logging in or switching accounts fetches again; when logged out the
    // effect returns at once and row keeps whatever value it last held.
    LaunchedEffect(session.token) {
        if (!session.loggedIn) return@LaunchedEffect
        // runCatching turns a thrown request or parse error into the tip text, with 加载失败 when the
        // exception carries no message.
        runCatching { ApiClient.myMembership(session.token) }
            .onSuccess { row.value = it; session.applyMembership(it.tier) }
            .onFailure { tip.value = it.message ?: "加载失败" }
    }
    Column(Modifier.fillMaxSize().background(bg).verticalScroll(scrollState)) {
        BmSheetNav("会员", onBack, "返回")
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Column(Modifier.fillMaxWidth().background(panel).padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row {
                    // When the session's member colour is Color.Unspecified, the crown falls back
                    // to the theme accent.
                    BmIcon(BmGlyph.Crown, size = 22.dp, tint = session.memberAccent.takeIf { it.isSpecified } ?: accent, colorful = false)
                    Text(session.memberBadge, color = text, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 8.dp))
                }
                row.value?.let { m ->
                    Text("当前等级 ${m.tier}", color = text)
                    Text("累计消费 ${yuanText(m.spentCents)}", color = text)
                    // A blank nextTier skips both the progress bar and the remaining-amount line.
                    if (m.nextTier.isNotBlank()) {
                        // Progress is spent divided by spent plus remaining: 30000 cents spent and
                        // 70000 needed gives 30000 / 100000 = 0.3. A total of zero would divide by
                        // zero, so the bar shows as full instead.
                        val total = m.spentCents + m.needCents
                        LinearProgressIndicator(progress = { if (total > 0) m.spentCents.toFloat() / total else 1f }, modifier = Modifier.fillMaxWidth())
                        Text("距 ${m.nextTier} 还差 ${yuanText(m.needCents)}", color = muted, fontSize = 13.sp)
                    }
                    if (m.note.isNotBlank()) Text(m.note, color = muted, fontSize = 13.sp)
                }
                if (!session.loggedIn) Text("登录后同步会员等级", color = muted, fontSize = 13.sp)
            }
            if (tip.value.isNotBlank()) Text(tip.value, color = muted, fontSize = 13.sp)
            TextButton(onClick = { showRules.value = true }) { Text("规则") }
        }
        // Outside the padded column, so its y is an offset in the scrolled content.
        if (showRules.value) {
            // Keyed on Unit, so it starts each time the panel enters the composition; closing and
            // reopening the rules runs the scroller again.
            LaunchedEffect(Unit) { MembershipRulesScroller(scrollState, rulesTop).run() }
            // positionInParent is read before the padding modifiers, so rulesTop is the panel's
            // outer top within the scrolling column, with the outer padding inside it.
            Column(Modifier.fillMaxWidth().onGloballyPositioned { rulesTop.intValue = it.positionInParent().y.toInt() }
                .padding(16.dp).background(panel).padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("会员规则", color = text, fontWeight = FontWeight.Bold)
                Text("普通会员 → 银卡会员 → 黑卡会员", color = text, fontSize = 14.sp)
                Text("按累计消费自动升级", color = muted, fontSize = 13.sp)
                TextButton(onClick = CloseRulesAction(showRules)) { Text("收起") }
            }
        }
    }
}
