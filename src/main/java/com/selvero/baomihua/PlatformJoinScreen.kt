/*
 * A form that prefills nickname and contact from the session. It enables submit only for a
 * logged-in user with a non-blank nickname, and submitting calls onSubmitted.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel

/** 平台入驻：填写昵称与联系方式后提交，回到调用方。 */
@Composable
internal fun PlatformJoinScreen(session: SessionStore, onBack: () -> Unit, onSubmitted: () -> Unit = PlatformJoinSubmittedNoOp) {
    // remember has no key, so later changes to the session's name or masked phone do not refill a
    // field once it is shown.
    val nickname = remember { mutableStateOf(session.userName) }
    val contact = remember { mutableStateOf(session.phoneMasked) }
    Column(Modifier.fillMaxSize().background(bg)) {
        BmSheetNav("平台入驻", onBack, "返回")
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp).clip(RoundedCornerShape(14.dp)).background(panel).padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The form stays visible when logged out; only the submit button is disabled.
            if (!session.loggedIn) Text("请先登录", color = muted)
            OutlinedTextField(nickname.value, { nickname.value = it }, Modifier.fillMaxWidth(), label = { Text("昵称") }, singleLine = true)
            OutlinedTextField(contact.value, { contact.value = it }, Modifier.fillMaxWidth(), label = { Text("联系方式") }, singleLine = true)
            // Only the nickname is checked, so the contact field may be blank. onSubmitted is
            // called with no arguments.
            Button(onClick = onSubmitted, enabled = session.loggedIn && nickname.value.isNotBlank()) { Text("提交") }
        }
    }
}
