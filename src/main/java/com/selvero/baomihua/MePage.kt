package com.selvero.baomihua

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.BmIcon
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.accentSoft
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.bmGlyphForRoute
import com.selvero.baomihua.ui.theme.danger
import com.selvero.baomihua.ui.theme.gold
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.onAccent
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.price
import com.selvero.baomihua.ui.theme.text
import kotlinx.coroutines.launch

// Keys answered by MainActivityContent's onOpenPage (label to key); "orders" and "wallet" are the cards.
private val meOpenEntries = listOf(
    "消息中心" to "messages", "会员中心" to "member", "我的房间" to "my_room", "心愿单" to "wishlist",
    "快速匹配" to "match", "陪玩主页" to "player", "发布服务" to "publish_service", "发布需求" to "publish_request",
    "考官认证" to "examiner", "通知" to "notifications", "等级" to "level", "意见反馈" to "feedback", "服务质量" to "quality",
)

// Route names MainActivityContent opens through onAccountAction's else branch.
private val meRouteEntries = listOf(
    "编辑资料" to "profile", "绑定手机" to "phone", "主题外观" to "appearance", "实名认证" to "identity",
    "平台入驻" to "join", "新手引导" to "onboarding", "每日任务" to "daily", "装扮商城" to "dress",
    "盲盒" to "loot", "优惠券" to "coupons", "活动中心" to "activity", "赛事" to "tournament",
    "排行榜" to "rankWall", "俱乐部" to "clubs", "广场" to "plaza", "更多玩法" to "extras",
    "文章" to "articles", "押金" to "deposit", "押金卡" to "depositCards", "押金审核" to "depositReview",
    "陪聊" to "peiliao", "心情" to "mood", "个性标签" to "traits", "推广" to "promote",
    "订阅" to "subscriptions", "俱乐部客服" to "clubSupport", "评审团" to "jury", "老板留言" to "boss",
    "啄木鸟" to "woodpecker", "黑名单同步" to "blacklist", "客服" to "support", "协议" to "agreements",
)

/** The "我的" tab of both modes: account header, wallet, order counts, mode switch and entries. */
@Composable
internal fun MePage(
    session: SessionStore,
    ledger: CurrencyLedger,
    onOpenPage: (String) -> Unit,
    onAccountAction: (String) -> Unit,
    onSwitchMode: (AppMode) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val stats = remember { mutableStateOf(ApiClient.BuyerOrderCounts()) }
    val tip = remember { mutableStateOf("") }
    val updateInfo = remember { mutableStateOf<AppUpdateInfo?>(null) }
    val updateBusy = remember { mutableStateOf(false) }
    val provider = session.appMode == AppMode.Provider
    LaunchedEffect(session.token) {
        stats.value = ApiClient.BuyerOrderCounts()
        if (!session.loggedIn) return@LaunchedEffect
        runCatching { session.refreshWallet() }
        session.refreshMembership()
        ledger.syncFromWallet(session.spendableCents / 100, session.virtualCoinCents / 100)
        runCatching { ApiClient.myStats(session.token) }.onSuccess { stats.value = it }
    }
    Column(Modifier.fillMaxSize().background(bg).verticalScroll(rememberScrollState()).padding(16.dp)) {
        // Header
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(56.dp).background(accentSoft, CircleShape), contentAlignment = Alignment.Center) {
                Text(session.userName.take(1).ifBlank { "?" }, color = accent, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            }
            Column(Modifier.padding(start = 12.dp).weight(1f)) {
                if (session.loggedIn) {
                    Text(session.userName, color = text, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Text("ID: ${session.accountId}", color = muted, fontSize = 12.sp)
                    if (session.phoneMasked.isNotBlank()) Text(session.phoneMasked, color = muted, fontSize = 12.sp)
                    val tint = session.memberAccent.takeIf { it != Color.Unspecified } ?: gold
                    Text(session.memberBadge, color = tint, fontSize = 12.sp, modifier = Modifier.clickable { onOpenPage("member") })
                } else {
                    Text("未登录", color = text, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                }
            }
            if (!session.loggedIn) Button(onClick = { onOpenPage("login") }) { Text("登录") }
        }
        // Wallet strip
        MeCard(Modifier.clickable { onOpenPage("wallet") }) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                MeStat("钱包余额", session.walletSpendable)
                MeStat("钻石", "${ledger.diamonds}")
                MeStat("花瓣币", "${ledger.petals}")
                MeStat("尊享卡", if (ledger.vipActive) "已开通" else "未开通")
            }
        }
        // Order counts
        MeCard(Modifier.clickable { onOpenPage("orders") }) {
            Text("我的订单", color = text, fontWeight = FontWeight.Bold)
            Row(Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                val s = stats.value
                MeStat("待付款", "${s.pendingPayment}")
                MeStat("进行中", "${s.working}")
                MeStat("已交付", "${s.delivered}")
                MeStat("退款", "${s.refund}")
            }
        }
        // Mode switch
        Row(Modifier.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("模式", color = muted, modifier = Modifier.padding(end = 8.dp))
            AppMode.entries.forEach { m ->
                val on = m == session.appMode
                Text(m.title, color = if (on) onAccent else text, fontSize = 14.sp,
                    modifier = Modifier.padding(end = 8.dp).background(if (on) accent else panel, RoundedCornerShape(14.dp))
                        .clickable { if (!on) onSwitchMode(m) }.padding(horizontal = 14.dp, vertical = 6.dp))
            }
        }
        val open = meOpenEntries + if (provider) listOf("处理中工单" to "open_processing") else listOf("上下架任务" to "catalog_tasks")
        MeGrid(open, onOpenPage)
        val routes = (if (provider) listOf("我的接单" to "provider") else emptyList()) + meRouteEntries
        MeGrid(routes, onAccountAction)
        if (session.isAdmin()) MeRow("管理后台", "") {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/admin/")))
        }
        MeRow("检查更新", tip.value.ifBlank { "当前版本 ${AppUpdate.currentVersionName(context)}" }) {
            if (!updateBusy.value) {
                updateBusy.value = true
                scope.launch { runMeUpdateFlow(updateInfo.value, context, tip, updateInfo, updateBusy) }
            }
        }
        if (session.loggedIn) MeRow("退出登录", "", danger) { onAccountAction("logout") }
        Spacer(Modifier.size(24.dp))
    }
}

@Composable
private fun MeCard(modifier: Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.padding(top = 12.dp).fillMaxWidth().background(panel, RoundedCornerShape(12.dp)).then(modifier).padding(12.dp), content = content)
}

@Composable
private fun MeStat(label: String, value: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = price, fontWeight = FontWeight.Bold)
        Text(label, color = muted, fontSize = 12.sp)
    }
}

@Composable
private fun MeGrid(entries: List<Pair<String, String>>, onClick: (String) -> Unit) {
    MeCard(Modifier) {
        entries.chunked(4).forEach { row ->
            Row(Modifier.fillMaxWidth()) {
                row.forEach { (label, key) ->
                    Column(Modifier.weight(1f).clickable { onClick(key) }.padding(vertical = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        BmIcon(bmGlyphForRoute(key), size = 26.dp)
                        Text(label, color = text, fontSize = 12.sp)
                    }
                }
                repeat(4 - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

@Composable
private fun MeRow(label: String, detail: String, color: Color = text, onClick: () -> Unit) {
    Row(Modifier.padding(top = 12.dp).fillMaxWidth().background(panel, RoundedCornerShape(12.dp)).clickable(onClick = onClick).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = color, modifier = Modifier.weight(1f))
        Text(detail, color = muted, fontSize = 12.sp)
    }
}
