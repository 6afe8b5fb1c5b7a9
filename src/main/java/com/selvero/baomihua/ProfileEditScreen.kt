/*
 * Edits the signed-in user's profile: nickname and bio, phone binding by SMS code, and a link to
 * appearance settings. Field values and tip/busy flags are remembered states handed to
 * profileEditSave, profileEditSendSms and profileVerifySms, which run in the screen's coroutine
 * scope. Each button sets its busy flag before launching, and its enabled check reads that flag,
 * so repeat taps are blocked while the flag stays true. Saving the profile and the SMS actions use
 * separate flags and tips, so one can proceed while the other is in flight.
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
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.BmGlyph
import com.selvero.baomihua.ui.theme.BmIcon
import com.selvero.baomihua.ui.theme.BmIconBadge
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text
import kotlinx.coroutines.launch

/** 个人资料：账号信息、昵称/简介保存、手机号验证码绑定、外观主题入口（路由 profile 与 phone）。 */
@Composable
internal fun ProfileEditScreen(session: SessionStore, onBack: () -> Unit, onOpenAppearance: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Seeded once from session, because remember has no key. Later changes to session.userName or
    // session.bio do not reach these fields while the screen stays composed.
    val nickname = remember { mutableStateOf(session.userName) }
    val bio = remember { mutableStateOf(session.bio) }
    val tip = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    // The phone field starts empty and is not prefilled from the masked number shown above.
    val phone = remember { mutableStateOf("") }
    val smsCode = remember { mutableStateOf("") }
    val smsTip = remember { mutableStateOf("") }
    val smsBusy = remember { mutableStateOf(false) }
    // The card already includes its inner padding, so anything chained after it applies inside
    // that padding.
    val card = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(panel).padding(14.dp)
    Column(Modifier.fillMaxSize().background(bg)) {
        BmSheetNav("个人资料", onBack, "返回")
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A logged-out user still sees the whole form with this hint. Every action button is
            // disabled through its session.loggedIn check.
            if (!session.loggedIn) Text("请先登录", color = muted)
            Row(card, verticalAlignment = Alignment.CenterVertically) {
                BmIconBadge(BmGlyph.Profile, size = 48.dp, iconSize = 28.dp)
                Column(Modifier.padding(start = 12.dp)) {
                    // Shows the session's name, not the edited field, so it changes only when the
                    // session itself changes.
                    Text(session.userName.ifBlank { "未登录" }, color = text, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    Text("账号 ID：${session.accountId}", color = muted, fontSize = 13.sp)
                    Text("手机号：${session.phoneMasked.ifBlank { "未绑定" }}", color = muted, fontSize = 13.sp)
                }
            }
            Column(card, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(nickname.value, { nickname.value = it }, Modifier.fillMaxWidth(), label = { Text("昵称") }, singleLine = true)
                OutlinedTextField(bio.value, { bio.value = it }, Modifier.fillMaxWidth(), label = { Text("个人简介") })
                // busy is set synchronously before the launch, so the button disables in the same
                // frame as the tap.
                Button(onClick = { busy.value = true; scope.launch { profileEditSave(session, nickname, bio, tip, busy) } },
                    enabled = session.loggedIn && !busy.value) { Text("保存") }
                if (tip.value.isNotBlank()) Text(tip.value, color = muted, fontSize = 13.sp)
            }
            Column(card, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("绑定手机号", color = text, fontWeight = FontWeight.Bold)
                OutlinedTextField(phone.value, { phone.value = it }, Modifier.fillMaxWidth(), label = { Text("手机号码") }, singleLine = true)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(smsCode.value, { smsCode.value = it }, Modifier.weight(1f), label = { Text("验证码") }, singleLine = true)
                    // Sending needs a non-blank phone. No format check happens here.
                    Button(onClick = { smsBusy.value = true; scope.launch { profileEditSendSms(session, phone, smsTip, smsBusy) } },
                        enabled = session.loggedIn && !smsBusy.value && phone.value.isNotBlank()) { Text("发送验证码") }
                }
                // Verify shares smsBusy with send, so the two never overlap. It needs a non-blank
                // code but does not check the phone field.
                Button(onClick = { smsBusy.value = true; scope.launch { profileVerifySms(session, phone, smsCode, smsTip, smsBusy) } },
                    enabled = session.loggedIn && !smsBusy.value && smsCode.value.isNotBlank()) { Text("验证并绑定") }
                // One tip line serves both SMS actions, so the latest result replaces the previous
                // one.
                if (smsTip.value.isNotBlank()) Text(smsTip.value, color = muted, fontSize = 13.sp)
            }
            // The whole card row opens the appearance screen through the caller's callback.
            Row(card.clickable(onClick = onOpenAppearance), verticalAlignment = Alignment.CenterVertically) {
                BmIcon(BmGlyph.Appearance, size = 22.dp)
                Text("外观主题", color = text, modifier = Modifier.weight(1f).padding(start = 10.dp))
                BmIcon(BmGlyph.ChevronRight, size = 16.dp, tint = muted, colorful = false)
            }
        }
    }
}
