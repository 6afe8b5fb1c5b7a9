/*
 * Shows a checklist of onboarding steps for service providers: phone binding, identity
 * verification, platform join, live assessment and examiner application, plus a list of assessment
 * sessions kept in memory. Each step is an OnboardingStep row that shows a check when done, and an
 * action link only when it is not done and has a label. Phone and examiner status come straight
 * from session, while identity status is fetched once per token. Actions hand tip and examSessions
 * to helper callbacks, and tip is shown at the bottom.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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

/** 服务者入驻引导：手机号、实名、入驻、直播考核与考核官申请的清单。 */
@Composable
internal fun OnboardingHubScreen(
    session: SessionStore,
    onOpenExaminer: () -> Unit = OnboardingHubOpenExaminerNoOp,
    onOpenJoin: () -> Unit = OnboardingHubOpenJoinNoOp,
    onBack: () -> Unit,
) {
    val tip = remember { mutableStateOf("") }
    // Sessions exist only in this screen's memory as triples; nothing here loads them from the
    // server.
    val examSessions = remember { mutableStateOf(listOf<Triple<String, String, String>>()) }
    val identity = remember { mutableStateOf<ApiClient.IdentitySnap?>(null) }
    LaunchedEffect(session.token) {
        // An exception is caught and ignored, leaving identity null so the step reads 未认证.
        if (session.loggedIn) runCatching { identity.value = ApiClient.identityStatus(session.token) }
    }
    Column(Modifier.fillMaxSize().background(bg)) {
        BmSheetNav("入驻引导", onBack, "返回")
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The phone counts as bound whenever the session's masked number is non-blank.
            val phoneDone = session.phoneMasked.isNotBlank()
            OnboardingStep("绑定手机号", if (phoneDone) "已绑定 ${session.phoneMasked}" else "未绑定", phoneDone,
                "去绑定", OnboardingHubPhoneHint(tip))
            val id = identity.value
            // No action is passed, so this step never shows a link, done or not.
            OnboardingStep("实名认证", if (id?.verified == true) "已认证 · ${id.mode}" else "未认证", id?.verified == true)
            // done is fixed at false, so 去入驻 always shows; the default onOpenJoin and
            // onOpenExaminer do nothing, so these links stay inert unless the caller passes
            // handlers.
            OnboardingStep("平台入驻", "提交入驻资料", false, "去入驻", onOpenJoin)
            OnboardingStep("直播考核", "登记意向后由考核官排期评审", false, "登记考核意向", OnboardingHubRecordTipAction(tip))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("考核场次", color = text, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                Text("新建场次", color = accent, modifier = Modifier.clickable(onClick = OnboardingHubNewSession(examSessions, tip)).padding(6.dp))
            }
            if (examSessions.value.isEmpty()) Text("暂无考核场次", color = muted, fontSize = 13.sp)
            examSessions.value.forEach { s ->
                Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(panel).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(s.first, color = text)
                        Text("${s.second} · ${s.third}", color = muted, fontSize = 12.sp)
                    }
                    Text("标记", color = accent, modifier = Modifier.clickable(onClick = OnboardingHubExamMark(s, tip)).padding(6.dp))
                }
            }
            OnboardingStep("考核官", if (session.examinerVerified) "已通过审核" else "申请成为考核官，参与直播评审", session.examinerVerified,
                "申请成为考核官", onOpenExaminer)
            if (tip.value.isNotBlank()) Text(tip.value, color = accent, fontSize = 13.sp)
        }
    }
}

@Composable
private fun OnboardingStep(title: String, state: String, done: Boolean, action: String = "", onAction: () -> Unit = {}) {
    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(panel).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        BmIcon(if (done) BmGlyph.CheckCircle else BmGlyph.CircleEmpty, size = 20.dp, tint = if (done) accent else muted, colorful = false)
        Column(Modifier.weight(1f).padding(start = 10.dp)) {
            Text(title, color = text, fontWeight = FontWeight.Bold)
            Text(state, color = muted, fontSize = 12.sp)
        }
        // The link needs both a label and an unfinished step; with the default empty action there
        // is nothing to tap.
        if (action.isNotBlank() && !done) Text(action, color = accent, modifier = Modifier.clickable(onClick = onAction).padding(6.dp))
    }
}
