package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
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
import com.selvero.baomihua.ui.theme.price
import com.selvero.baomihua.ui.theme.text
import kotlinx.coroutines.launch

/** 匹配面板：选游戏、写需求、定数量，开始匹配后显示匹配结果或原因。 */
@Composable
fun MatchScreen(session: SessionStore, onClose: () -> Unit) {
    val scope = rememberCoroutineScope()
    var games by remember { mutableStateOf<List<GameItem>>(emptyList()) }
    var gameId by remember { mutableStateOf("") }
    var requirements by remember { mutableStateOf("") }
    val quantity = remember { mutableIntStateOf(1) }
    var result by remember { mutableStateOf<ApiClient.MatchResult?>(null) }
    var tip by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        runCatching { loadHomeGames() }.onSuccess { games = it; if (gameId.isBlank()) gameId = it.firstOrNull()?.id.orEmpty() }
            .onFailure { tip = it.message ?: "游戏加载失败" }
    }
    Column(Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
        BmSheetNav("快速匹配", onClose)
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            if (!session.loggedIn) Text("请先登录后再开始匹配", color = danger)
            Text("选择游戏", color = muted, fontSize = 13.sp)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                items(games) { g -> BmChip(g.name, g.id == gameId) { gameId = g.id } }
            }
            OutlinedTextField(requirements, { requirements = it }, Modifier.fillMaxWidth(), label = { Text("需求") }, placeholder = { Text("段位、时间、想找的陪玩风格…") })
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("数量", color = text, modifier = Modifier.weight(1f))
                Text("－", color = accent, fontSize = 20.sp, modifier = Modifier.clickable { if (quantity.intValue > 1) quantity.intValue-- }.padding(horizontal = 14.dp))
                Text("${quantity.intValue}", color = text, fontWeight = FontWeight.Bold)
                Text("＋", color = accent, fontSize = 20.sp, modifier = Modifier.clickable { quantity.intValue++ }.padding(horizontal = 14.dp))
            }
            Button(
                onClick = {
                    busy = true; tip = ""; result = null
                    val game = games.firstOrNull { it.id == gameId }
                    scope.launch {
                        runCatching {
                            ApiClient.matchDispatch(session.token, gameId, game?.name?.let { "${it}匹配" } ?: "快速匹配", requirements.trim(), quantity.intValue)
                        }.onSuccess { result = it }.onFailure { tip = it.message ?: "匹配失败" }
                        busy = false
                    }
                },
                enabled = session.loggedIn && !busy && gameId.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = accent, contentColor = onAccent),
            ) { Text(if (busy) "匹配中…" else "开始匹配") }
            if (tip.isNotBlank()) Text(tip, color = danger, fontSize = 13.sp)
            result?.let { r ->
                Column(Modifier.fillMaxWidth().background(panel, RoundedCornerShape(12.dp)).padding(12.dp)) {
                    if (r.matched) {
                        Text("匹配成功：${r.providerName}", color = text, fontWeight = FontWeight.Bold)
                        Text("单价 ¥${"%.2f".format(r.unitPriceCents / 100.0)}", color = price)
                        Text("订单号 ${r.orderNo}", color = muted, fontSize = 13.sp)
                    } else {
                        Text("暂未匹配：${r.reason}", color = muted)
                    }
                }
            }
        }
    }
}
