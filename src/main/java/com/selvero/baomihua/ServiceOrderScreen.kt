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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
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
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.price
import com.selvero.baomihua.ui.theme.text
import kotlinx.coroutines.launch

/** A service's order page: details, wish-list toggle, quantity and note; 下单 opens the new order. */
@Composable
internal fun ServiceOrderScreen(
    session: SessionStore,
    ledger: CurrencyLedger,
    serviceId: String,
    onBack: () -> Unit,
    onRequireLogin: () -> Unit = {},
    onOpenProvider: (String) -> Unit = ServiceOrderOpenProviderNoOp,
    onOpenOrder: (String) -> Unit = ServiceOrderOpenOrderNoOp,
) {
    val scope = rememberCoroutineScope()
    val service = remember(serviceId) { mutableStateOf<ServiceRow?>(null) }
    val qty = remember { mutableIntStateOf(1) }
    val note = remember { mutableStateOf("") }
    val lastOrder = remember { mutableStateOf<OrderRow?>(null) }
    val tip = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val favorited = remember { mutableStateOf(false) }
    val favoriteId = remember { mutableStateOf("") }
    LaunchedEffect(serviceId) {
        runCatching { ApiClient.getService(serviceId) }
            .onSuccess { service.value = it; if (it == null) tip.value = "服务不存在" }
            .onFailure { tip.value = it.message ?: "加载失败" }
    }
    LaunchedEffect(serviceId, session.token) {
        if (session.loggedIn) runCatching { ApiClient.listFavorites(session.token) }.onSuccess { favs ->
            favs.firstOrNull { it.targetType == "service" && it.targetId == serviceId }?.let {
                favorited.value = true
                favoriteId.value = it.id
            }
        }
    }
    Column(Modifier.fillMaxSize().background(bg).verticalScroll(rememberScrollState())) {
        BmSheetNav("服务详情", onBack, "返回")
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (tip.value.isNotBlank()) Text(tip.value, color = muted, fontSize = 13.sp)
            val s = service.value ?: return@Column
            Text(s.title, color = text, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text("${s.priceYuan} / ${s.unit}", color = price, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            if (s.providerName.isNotBlank()) {
                Text("服务者：${s.providerName}", color = accent, fontSize = 14.sp,
                    modifier = Modifier.clickable { onOpenProvider(s.providerId) })
            }
            if (s.clubName.isNotBlank()) Text("俱乐部：${s.clubName}${if (s.clubVerified) " · 已认证" else ""}", color = text, fontSize = 14.sp)
            if (s.tags.isNotEmpty()) Text(s.tags.joinToString(" · "), color = muted, fontSize = 13.sp)
            if (s.description.isNotBlank()) Text(s.description, color = text, fontSize = 14.sp)
            Text("已完成 ${s.completedCount} 单", color = muted, fontSize = 13.sp)
            OutlinedButton(onClick = {
                if (!session.loggedIn) onRequireLogin()
                else scope.launch { toggleServiceFavorite(session, s.id, favorited, favoriteId, tip) }
            }) { Text(if (favorited.value) "移出心愿单" else "加入心愿单") }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("数量", color = text)
                OutlinedButton(onClick = { if (qty.intValue > 1) qty.intValue-- }) { Text("-") }
                Text("${qty.intValue}", color = text, fontSize = 16.sp)
                OutlinedButton(onClick = { qty.intValue++ }) { Text("+") }
            }
            OutlinedTextField(note.value, { note.value = it }, Modifier.fillMaxWidth(), label = { Text("备注") })
            Text("合计 ¥${"%.2f".format(s.priceCents.toLong() * qty.intValue / 100.0)}", color = price, fontWeight = FontWeight.Bold)
            Text("余额 ${session.walletSpendable}", color = muted, fontSize = 13.sp)
            Button(enabled = !busy.value, modifier = Modifier.fillMaxWidth(), onClick = {
                if (!session.loggedIn) onRequireLogin() else {
                    busy.value = true
                    scope.launch {
                        placeServiceOrder(session, s, qty, note, lastOrder, tip, busy)
                        ledger.syncFromSpendableYuan(session.spendableCents / 100)
                        lastOrder.value?.let { onOpenOrder(it.id) }
                    }
                }
            }) { Text(if (busy.value) "下单中…" else "下单") }
        }
    }
}
