/*
 * Shows the signed-in user's orders for one role, loading them through ApiClient inside a
 * LaunchedEffect keyed on token, role and a reload counter. The 刷新 button bumps that counter to
 * rerun the load. Results and a status tip live in remembered state that the message and the list
 * below read. A logged-out user gets a login prompt instead of the list.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.text

/** Order list tab; title is the list role ("provider" lists the orders the user serves, else the buyer's). */
@Composable
internal fun SimpleOrdersScreen(
    session: SessionStore,
    onOpenOrder: (String) -> Unit = simpleOrdersScreenTextHandler,
    onOpenLogin: () -> Unit = simpleOrdersScreenNoOp,
    title: String = "",
) {
    // Any title other than exactly "provider", including the empty default, lists the buyer's
    // orders.
    val role = if (title == "provider") "provider" else "buyer"
    val orders = remember { mutableStateOf<List<OrderRow>>(emptyList()) }
    val tip = remember { mutableStateOf("") }
    val reloads = remember { mutableIntStateOf(0) }
    // A change in token, role or counter cancels a running load and starts a new one, and the
    // earlier list stays on screen until the new result arrives.
    LaunchedEffect(session.token, role, reloads.intValue) {
        // While logged out no request is made, and any orders or tip already in state are kept but
        // not drawn.
        if (!session.loggedIn) return@LaunchedEffect
        // At most 20 orders are fetched. An empty result sets the 暂无订单 tip, any success clears an
        // earlier error, and a failure keeps the last list while showing the error message.
        runCatching { ApiClient.listMyOrders(session.token, role = role, limit = 20) }
            .onSuccess { orders.value = it; tip.value = if (it.isEmpty()) "暂无订单" else "" }
            .onFailure { tip.value = it.message ?: "加载失败" }
    }
    Column(Modifier.fillMaxSize().background(bg)) {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(if (role == "provider") "服务订单" else "我的订单", color = text, fontSize = 18.sp,
                fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            if (session.loggedIn) TextButton(onClick = { reloads.intValue++ }) { Text("刷新") }
        }
        if (!session.loggedIn) {
            Text("登录后查看订单", color = muted, modifier = Modifier.padding(horizontal = 16.dp))
            Button(onClick = onOpenLogin, modifier = Modifier.padding(16.dp)) { Text("登录") }
            // Leaves the column here, so the tip and list are never drawn while logged out.
            return@Column
        }
        if (tip.value.isNotBlank()) Text(tip.value, color = muted, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 16.dp))
        LazyColumn(Modifier.fillMaxSize()) {
            // Rows are keyed by order id, so ids must be unique in the list, or LazyColumn throws.
            items(orders.value, key = { it.id }) { row -> OrderListRow(row) { onOpenOrder(row.id) } }
        }
    }
}
