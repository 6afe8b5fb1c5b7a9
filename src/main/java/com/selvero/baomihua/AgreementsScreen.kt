package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.text

/** 协议与隐私: 用户协议 and 隐私政策 as the server serves them. */
@Composable
internal fun AgreementsScreen(onBack: () -> Unit) {
    var sel by remember { mutableIntStateOf(0) }
    var snap by remember { mutableStateOf<ApiClient.AgreementsSnap?>(null) }
    var tip by remember { mutableStateOf("") }
    LaunchedEffect(Unit) {
        runCatching { ApiClient.agreements() }
            .onSuccess { snap = it }
            .onFailure { e -> tip = e.message ?: "加载失败" }
    }
    Column(Modifier.fillMaxSize().background(bg)) {
        BmSheetNav("协议与隐私", onBack, "返回")
        TabRow(selectedTabIndex = sel, containerColor = bg) {
            listOf("用户协议", "隐私政策").forEachIndexed { i, label ->
                Tab(selected = sel == i, onClick = { sel = i }, text = { Text(label) })
            }
        }
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
            val doc = snap?.let { if (sel == 0) it.userAgreement else it.privacyPolicy }
            when {
                tip.isNotBlank() -> Text(tip, color = muted)
                snap == null -> Text("加载中…", color = muted)
                doc == null -> Text("暂无内容", color = muted)
                else -> {
                    Text(doc.title, color = text, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    if (doc.version.isNotBlank()) Text("版本 ${doc.version}", color = muted, fontSize = 12.sp)
                    Text(doc.content, color = text, fontSize = 14.sp, modifier = Modifier.padding(top = 10.dp))
                }
            }
        }
    }
}
