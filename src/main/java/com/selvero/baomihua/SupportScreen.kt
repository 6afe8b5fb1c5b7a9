/*
 * Loads the support contacts once through ApiClient.bootstrapSupport and lists the WeChat and
 * phone entries, each with an action button. The tip state holds either a load error or, later,
 * the copy confirmation. While both contacts and tip are empty, a loading line shows. Dialing
 * hands the number to the system dialer, and copying puts the WeChat id on the clipboard.
 */
package com.selvero.baomihua

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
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

/** 联系客服: the support WeChat (复制) and phone (拨打) from the bootstrap data. */
@Composable
internal fun SupportScreen(onBack: () -> Unit = supportScreenNoOp) {
    // Context and clipboard are read during composition so that the click lambdas below can use
    // them.
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    var contacts by remember { mutableStateOf<SupportContacts?>(null) }
    var tip by remember { mutableStateOf("") }
    // Keyed on Unit, the load runs once each time the screen enters composition, and nothing
    // retries it after a failure.
    LaunchedEffect(Unit) {
        runCatching { ApiClient.bootstrapSupport() }
            .onSuccess { contacts = it }
            .onFailure { e -> tip = e.message ?: "加载失败" }
    }
    Column(Modifier.fillMaxSize().background(bg)) {
        BmSheetNav("联系客服", onBack, "返回")
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // The local copy lets the delegated state be smart-cast to non-null inside the checks
            // below.
            val c = contacts
            // The loading text shows only before either outcome: a failure sets tip and a success
            // sets contacts.
            if (c == null && tip.isBlank()) Text("加载中…", color = muted)
            if (c != null) {
                listOf(
                    Triple(BmGlyph.Message, "客服微信", c.wechat),
                    Triple(BmGlyph.Phone, "客服电话", c.phone),
                ).forEach { (glyph, label, value) ->
                    Row(
                        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(panel).padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        BmIcon(glyph, size = 26.dp)
                        Column(Modifier.weight(1f).padding(start = 10.dp)) {
                            Text(label, color = muted, fontSize = 12.sp)
                            // A blank value shows a dash and gets no button.
                            Text(value.ifBlank { "—" }, color = text, fontWeight = FontWeight.Bold)
                        }
                        if (value.isNotBlank()) {
                            // The action is chosen by glyph: the phone row dials and the other row
                            // copies.
                            if (glyph == BmGlyph.Phone) {
                                // ACTION_DIAL only opens the dialer with tel:value filled in and
                                // places no call itself.
                                Button(onClick = { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$value"))) }) { Text("拨打") }
                            } else {
                                // The confirmation replaces any earlier message in tip and stays
                                // while the screen remains composed.
                                Button(onClick = { clipboard.setText(AnnotatedString(value)); tip = "已复制微信号" }) { Text("复制") }
                            }
                        }
                    }
                }
            }
            // Load errors and the copy confirmation share this accent-coloured line.
            if (tip.isNotBlank()) Text(tip, color = accent, fontSize = 13.sp)
        }
    }
}
