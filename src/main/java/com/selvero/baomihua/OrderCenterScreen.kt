/*
 * Shows the signed-in user's buyer orders and lets them narrow the list by status tab. A
 * LaunchedEffect fetches up to 50 orders whenever the session token changes or the refresh counter
 * is bumped. It stores them in orders and any error text in tip. Filtering happens on the client
 * at each recomposition: the key held in filter picks a predicate from orderTabs. The kept rows
 * are drawn by OrderListRow, whose click hands the order id to onOpenOrder.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.price
import com.selvero.baomihua.ui.theme.text

/** Status tabs of the order center: filter key, label, and which orders it keeps. */
private val orderTabs: List<Triple<String, String, (OrderRow) -> Boolean>> = listOf(
    Triple("", "全部") { _ -> true },
    Triple("unpaid", "待付款") { o -> o.paymentStatus == "unpaid" && o.status != "cancelled" },
    Triple("working", "进行中") { o -> o.status in setOf("paid", "accepted", "confirmed", "working") },
    Triple("delivered", "待确认") { o -> o.status == "delivered" },
    Triple("completed", "已完成") { o -> o.status == "completed" },
    Triple("refund", "退款/售后") { o -> o.refundStatus.isNotBlank() },
    Triple("cancelled", "已取消") { o -> o.status == "cancelled" },
)

/** My (buyer) orders, filtered by status tab; an order opens its detail. */
@Composable
internal fun OrderCenterScreen(
    session: SessionStore,
    onBack: () -> Unit,
    onOpenOrder: (String) -> Unit = OrderCenterOpenOrderNoOp,
    onOpenPage: (String) -> Unit = OrderCenterOpenPageNoOp,
    statusFilter: String = "",
) {
    // Holds the last successful fetch; a failed reload leaves the previous list on screen.
    val orders = remember { mutableStateOf<List<OrderRow>>(emptyList()) }
    // Error text from the last fetch, cleared by the next success; blank means there is nothing to
    // show.
    val tip = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    // Counter whose only job is to be a key of the LaunchedEffect below: each increment restarts
    // the fetch.
    val reloads = remember { mutableIntStateOf(0) }
    // Keyed on statusFilter, so a caller passing a new filter resets the selected tab, while
    // tapping a tab changes it only locally.
    val filter = remember(statusFilter) { mutableStateOf(statusFilter) }
    // Restarts when the token changes or reloads is bumped; a restart cancels a fetch still in
    // flight.
    LaunchedEffect(session.token, reloads.intValue) {
        // A logged-out session makes no request, so orders stays as it was, which is empty on
        // first entry.
        if (!session.loggedIn) return@LaunchedEffect
        loading.value = true
        // Only the first 50 buyer orders are fetched, and tab filtering works on those alone, so a
        // tab can show fewer orders than the account holds.
        runCatching { ApiClient.listMyOrders(session.token, role = "buyer", limit = 50) }
            .onSuccess { orders.value = it; tip.value = "" }
            .onFailure { tip.value = it.message ?: "加载失败" }
        loading.value = false
    }
    Column(Modifier.fillMaxSize().background(bg)) {
        BmSheetNav("我的订单", onBack, "返回")
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp)) {
            // Destructuring takes just the key and label; the selected tab is drawn bold in the
            // accent colour.
            orderTabs.forEach { (key, label) ->
                Text(label, color = if (filter.value == key) accent else muted, fontSize = 14.sp,
                    fontWeight = if (filter.value == key) FontWeight.Bold else FontWeight.Normal,
                    modifier = Modifier.clickable { filter.value = key }.padding(8.dp))
            }
        }
        Row(Modifier.padding(horizontal = 8.dp)) {
            // Tapping while a load runs bumps reloads again, which cancels that load and starts a
            // new one.
            TextButton(onClick = { reloads.intValue++ }) { Text(if (loading.value) "加载中…" else "刷新") }
            TextButton(onClick = { onOpenPage("jury") }) { Text("评审") }
        }
        if (!session.loggedIn) Text("登录后查看订单", color = muted, modifier = Modifier.padding(16.dp))
        if (tip.value.isNotBlank()) Text(tip.value, color = muted, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 16.dp))
        // A filter key that matches no tab, such as a statusFilter of "x", falls back to keeping
        // every order. Tabs can overlap: a completed order with a non-blank refundStatus shows
        // under both 已完成 and 退款/售后.
        val keep = orderTabs.firstOrNull { it.first == filter.value }?.third ?: { _: OrderRow -> true }
        val shown = orders.value.filter(keep)
        // Shown only once loading has ended, so the empty message does not appear while a fetch is
        // running.
        if (session.loggedIn && !loading.value && shown.isEmpty()) Text("暂无订单", color = muted, modifier = Modifier.padding(16.dp))
        LazyColumn(Modifier.fillMaxSize()) {
            // Rows are keyed by id, so ids must be unique within the list, because LazyColumn
            // rejects duplicate keys.
            items(shown, key = { it.id }) { row -> OrderListRow(row) { onOpenOrder(row.id) } }
        }
    }
}

/** One order in a list: title, status, amount, order number, counterparty and time. */
@Composable
internal fun OrderListRow(row: OrderRow, onClick: () -> Unit) {
    // Padding before background leaves the outer gap unpainted and outside the click area; the
    // inner padding after clickable is part of the tappable panel.
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp).background(panel)
        .clickable(onClick = onClick).padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row {
            Text(row.title, color = text, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text(row.amountYuan, color = price, fontWeight = FontWeight.Bold)
        }
        // Shows the raw status and payment codes, not the tab labels.
        Text("${row.status} · ${row.paymentStatus} · ${row.orderNo}", color = muted, fontSize = 12.sp)
        if (row.counterparty.isNotBlank() || row.createdAt.isNotBlank()) {
            // Blank parts are dropped before joining, so with no counterparty only the time
            // appears, with no dangling separator.
            Text(listOf(row.counterparty, row.createdAt).filter { it.isNotBlank() }.joinToString(" · "), color = muted, fontSize = 12.sp)
        }
    }
}
