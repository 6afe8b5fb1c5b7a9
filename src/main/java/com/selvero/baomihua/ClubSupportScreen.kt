/*
 * Shows a club's name and the platform support contacts, fetched once when the screen enters
 * composition. contacts stays null until ApiClient.bootstrapSupport succeeds, and tip holds the
 * failure message. The body picks one of three states from these two values: the contacts, the
 * error, or the loading line.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.danger
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text

/** 俱乐部客服：俱乐部名和平台客服联系方式。 */
@Composable
internal fun ClubSupportScreen(clubName: String = "俱乐部", onBack: () -> Unit) {
    var contacts by remember { mutableStateOf<SupportContacts?>(null) }
    var tip by remember { mutableStateOf("") }
    // Keyed on Unit, so the fetch runs once per entry into composition. It does not rerun on
    // recomposition or when clubName changes, and a failure without a message falls back to a
    // fixed text.
    LaunchedEffect(Unit) {
        runCatching { ApiClient.bootstrapSupport() }.onSuccess { contacts = it }.onFailure { tip = it.message ?: "加载失败" }
    }
    Column(Modifier.fillMaxSize().background(bg)) {
        BmSheetNav("$clubName · 客服", onBack, "返回")
        Column(Modifier.padding(14.dp).fillMaxWidth().background(panel, RoundedCornerShape(14.dp)).padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(clubName, color = text, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            if (tip.isNotBlank()) Text(tip, color = danger, fontSize = 13.sp)
            // Copied to a local val because a delegated var cannot be smart-cast, so the non-null
            // check would not carry into the branch.
            val c = contacts
            if (c != null) {
                // A blank wechat or phone shows a placeholder instead of an empty label; each
                // field is checked on its own.
                Text("客服微信：${c.wechat.ifBlank { "暂未提供" }}", color = text)
                Text("客服电话：${c.phone.ifBlank { "暂未提供" }}", color = text)
            } else if (tip.isBlank()) Text("加载中…", color = muted)
        }
    }
}
