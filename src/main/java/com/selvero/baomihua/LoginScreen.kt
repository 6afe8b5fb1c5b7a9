package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.danger
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.onAccent
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text
import kotlinx.coroutines.launch

private val loginTabs = listOf("验证码登录", "快捷登录", "开发账号")

/**
 * Login sheet: 0 phone code, 1 quick "player" login, 2 dev accounts. initialTab -1 keeps tab 0;
 * autoSms opens the code tab with the demo code filled in.
 */
@Composable
internal fun LoginScreen(session: SessionStore, onClose: () -> Unit, initialTab: Int, autoSms: Boolean) {
    val scope = rememberCoroutineScope()
    val tab = remember { mutableIntStateOf(if (autoSms || initialTab !in loginTabs.indices) 0 else initialTab) }
    val phone = remember { mutableStateOf("") }
    val code = remember { mutableStateOf(if (autoSms) "888888" else "") }
    val smsMessage = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    // "" when idle, else what is being submitted ("sms", "player" or an account id).
    val submitting = remember { mutableStateOf("") }
    val smsBusy = remember { mutableStateOf(false) }
    val devAccounts = remember { mutableStateOf<List<ApiClient.DevAccount>>(emptyList()) }
    LaunchedEffect(Unit) {
        runCatching { ApiClient.listDevAccounts() }
            .onSuccess { devAccounts.value = it }
            .onFailure { error.value = it.message ?: "加载失败" }
    }
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(bottom = 24.dp)) {
        BmSheetNav("账号登录", onClose)
        Row(Modifier.padding(horizontal = 16.dp)) {
            loginTabs.forEachIndexed { i, label ->
                val on = tab.intValue == i
                Text(label, color = if (on) onAccent else text, fontSize = 14.sp,
                    modifier = Modifier.padding(end = 8.dp).background(if (on) accent else panel, RoundedCornerShape(14.dp))
                        .clickable { tab.intValue = i }.padding(horizontal = 14.dp, vertical = 6.dp))
            }
        }
        Column(Modifier.padding(16.dp)) {
            when (tab.intValue) {
                0 -> {
                    OutlinedTextField(phone.value, { phone.value = it }, label = { Text("手机号") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(code.value, { code.value = it }, label = { Text("验证码") }, singleLine = true, modifier = Modifier.weight(1f))
                        Button(
                            onClick = {
                                smsBusy.value = true
                                scope.launch {
                                    // Sending needs a token, so a logged-out user signs in as "player" first.
                                    val pre = if (session.loggedIn) Result.success(Unit) else loginDev(session, "player")
                                    pre.onSuccess { sendPhoneBindSms(session, phone, smsMessage, smsBusy) }
                                        .onFailure { error.value = it.message ?: "登录失败"; smsBusy.value = false }
                                }
                            },
                            enabled = !smsBusy.value && phone.value.isNotBlank(),
                            modifier = Modifier.padding(start = 8.dp),
                        ) { Text("发送验证码") }
                    }
                    Button(
                        onClick = {
                            submitting.value = "sms"
                            scope.launch { phoneCodeLoginSubmit(session, code, phone.value.filter(Char::isDigit), onClose, smsMessage, error, submitting) }
                        },
                        enabled = submitting.value.isBlank() && code.value.isNotBlank(),
                        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                    ) { Text(if (submitting.value == "sms") "验证中…" else "验证并登录") }
                }
                1 -> Button(
                    onClick = {
                        submitting.value = "player"
                        scope.launch { playerLoginSubmit(session, onClose, error, submitting) }
                    },
                    enabled = submitting.value.isBlank(),
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(if (submitting.value == "player") "登录中…" else "以玩家身份登录") }
                else -> devAccounts.value.forEach { a ->
                    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp).background(panel, RoundedCornerShape(10.dp))
                        .clickable(enabled = submitting.value.isBlank()) {
                            submitting.value = a.id
                            scope.launch { devAccountLoginSubmit(session, a, onClose, error, submitting) }
                        }.padding(12.dp)) {
                        Text(if (submitting.value == a.id) "登录中…" else a.nickname, color = text, fontWeight = FontWeight.Bold)
                        Text("${a.id} · ${a.role}", color = muted, fontSize = 12.sp)
                        if (a.bio.isNotBlank()) Text(a.bio, color = muted, fontSize = 12.sp)
                    }
                }
            }
            if (smsMessage.value.isNotBlank()) Text(smsMessage.value, color = muted, modifier = Modifier.padding(top = 8.dp))
            if (error.value.isNotBlank()) Text(error.value, color = danger, modifier = Modifier.padding(top = 8.dp))
        }
    }
}
