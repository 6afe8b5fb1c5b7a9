package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.danger
import com.selvero.baomihua.ui.theme.lime
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text
import kotlinx.coroutines.launch

/** 18 位身份证号：17 位数字加一位数字或 X。 */
internal fun identityIdcardValid(idcard: String): Boolean = Regex("\\d{17}[\\dXx]").matches(idcard.trim())

/** 实名认证：读取状态；未认证时填写姓名与身份证号提交核验。 */
@Composable
internal fun IdentityVerifyScreen(session: SessionStore, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val name = remember { mutableStateOf("") }
    val idcard = remember { mutableStateOf("") }
    val snap = remember { mutableStateOf<ApiClient.IdentitySnap?>(null) }
    val error = remember { mutableStateOf("") }
    val tip = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    LaunchedEffect(session.token) {
        if (session.loggedIn) runCatching { ApiClient.identityStatus(session.token) }
            .onSuccess { snap.value = it }.onFailure { error.value = it.message ?: "加载失败" }
    }
    Column(Modifier.fillMaxSize().background(bg)) {
        BmSheetNav("实名认证", onBack, "返回")
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(14.dp)).background(panel).padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            val s = snap.value
            when {
                !session.loggedIn -> Text("请先登录", color = muted)
                s == null -> Text("正在读取认证状态…", color = muted)
                s.verified -> {
                    Text("已实名认证 ✓", color = lime, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    Text("认证方式：${s.mode.ifBlank { "—" }}", color = text)
                    Text("认证时间：${s.verifiedAt.ifBlank { "—" }}", color = text)
                    if (s.isMinor) Text("未成年账号", color = danger)
                }
                else -> Text("未实名认证", color = text, fontWeight = FontWeight.Bold)
            }
            if (session.loggedIn && s?.verified != true) {
                OutlinedTextField(name.value, { name.value = it }, Modifier.fillMaxWidth(), label = { Text("真实姓名") }, singleLine = true)
                OutlinedTextField(idcard.value, { idcard.value = it }, Modifier.fillMaxWidth(), label = { Text("身份证号") }, singleLine = true)
                Text("提交即表示同意平台依法核验身份信息", color = muted, fontSize = 12.sp)
                Button(onClick = {
                    when {
                        name.value.isBlank() -> error.value = "请填写真实姓名"
                        !identityIdcardValid(idcard.value) -> error.value = "请输入 18 位身份证号"
                        else -> { busy.value = true; error.value = ""; scope.launch { identityVerifySubmit(session, name, idcard, snap, error, tip, busy) } }
                    }
                }, enabled = !busy.value) { Text("提交认证") }
            }
            if (tip.value.isNotBlank()) Text(tip.value, color = muted, fontSize = 13.sp)
            if (error.value.isNotBlank()) Text(error.value, color = danger, fontSize = 13.sp)
        }
    }
}
