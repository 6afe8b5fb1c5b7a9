package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.gold
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.price
import com.selvero.baomihua.ui.theme.text

/** Rank types (the server's type key to its tab label). */
private val rankTypes = listOf("provider" to "大神榜", "consumer" to "土豪榜", "service" to "服务榜")

/** 排行榜: one list per rank type; an empty list shows the server's reason. No header without a back. */
@Composable
internal fun RankWallScreen(onBack: (() -> Unit)?) {
    var sel by remember { mutableIntStateOf(0) }
    var page by remember { mutableStateOf<ApiClient.RankPage?>(null) }
    var tip by remember { mutableStateOf("") }
    LaunchedEffect(sel) {
        page = null
        tip = ""
        runCatching { ApiClient.listRanks(rankTypes[sel].first) }
            .onSuccess { page = it }
            .onFailure { e -> tip = e.message ?: "加载失败" }
    }
    Column(Modifier.fillMaxSize().background(bg).verticalScroll(rememberScrollState())) {
        if (onBack != null) BmSheetNav("排行榜", onBack, "返回")
        TabRow(selectedTabIndex = sel, containerColor = bg) {
            rankTypes.forEachIndexed { i, (_, label) ->
                Tab(selected = sel == i, onClick = { sel = i }, text = { Text(label) })
            }
        }
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            val p = page
            when {
                tip.isNotBlank() -> Text(tip, color = muted)
                p == null -> Text("加载中…", color = muted)
                p.items.isEmpty() -> Text(p.reason.ifBlank { "暂无上榜" }, color = muted)
            }
            p?.items.orEmpty().forEach { r ->
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(panel).padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("${r.rank}", color = if (r.rank <= 3) gold else muted, fontWeight = FontWeight.Bold, modifier = Modifier.width(32.dp))
                    Column(Modifier.weight(1f)) {
                        Text(r.title, color = text, fontWeight = FontWeight.Bold)
                        Text(r.subtitle, color = muted, fontSize = 12.sp)
                    }
                    Text(r.scoreText, color = price, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
