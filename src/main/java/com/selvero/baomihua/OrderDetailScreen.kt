/*
 * Shows one order with its fields and the next step it can take, plus controls for chat, reviews,
 * cancellation, refund, dispute, sharing and evidence upload. reloadOrderDetail fills the order,
 * messages and reviews states in one coroutine. The screen calls it on entry and passes the same
 * states to the upload, review and payment helpers. The busy string acts as a single lock: it
 * names the action in progress, and most action buttons stay disabled while it is non-blank. Panel
 * visibility starts from orderPane and then follows the user's taps.
 */
package com.selvero.baomihua

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.gold
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.price
import com.selvero.baomihua.ui.theme.text
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Refills the order, its chat and its reviews; chat and reviews fall back to empty lists. */
internal fun reloadOrderDetail(
    scope: CoroutineScope,
    session: SessionStore,
    tip: MutableState<String>,
    refreshing: MutableState<Boolean>,
    orderId: String,
    order: MutableState<OrderRow?>,
    messages: MutableState<List<ApiClient.OrderMessage>>,
    reviews: MutableState<List<Pair<String, String>>>,
) {
    // Launches into the caller's scope and returns at once; the three loads then run one after
    // another under a single refreshing flag.
    scope.launch {
        refreshing.value = true
        // A failed order fetch keeps the previous order and sets tip; a successful one does not
        // clear an older tip.
        runCatching { ApiClient.getOrder(session.token, orderId) }
            .onSuccess { order.value = it }
            .onFailure { tip.value = it.message ?: "加载失败" }
        OrderDetailLoadMessages(session, orderId, messages).load()
        // Any failure while loading reviews yields an empty list and sets no tip.
        reviews.value = runCatching { ApiClient.listOrderReviews(session.token, orderId) }.getOrDefault(emptyList())
        refreshing.value = false
    }
}

/** Order detail with its actions; the chat (沟通) and review (评价) panels open from it (orderPane 1 / 2). */
@Composable
internal fun OrderDetailScreen(session: SessionStore, orderId: String, onBack: () -> Unit, orderPane: Int = 0) {
    // Coroutines launched from this scope are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Keyed on orderId, so opening another order resets it to null and hides the body until the
    // new order loads.
    val order = remember(orderId) { mutableStateOf<OrderRow?>(null) }
    val messages = remember { mutableStateOf<List<ApiClient.OrderMessage>>(emptyList()) }
    val reviews = remember { mutableStateOf<List<Pair<String, String>>>(emptyList()) }
    val tip = remember { mutableStateOf("") }
    val refreshing = remember { mutableStateOf(false) }
    // Name of the running action, such as "share", "evidence" or one of the cancel, refund and
    // dispute keys; blank means idle.
    val busy = remember { mutableStateOf("") }
    // One note shared by the next-step button and the cancel, refund and dispute actions.
    val note = remember { mutableStateOf("") }
    val chatDraft = remember { mutableStateOf("") }
    val reviewDraft = remember { mutableStateOf("") }
    val reviewRating = remember { mutableIntStateOf(5) }
    val reviewTip = remember { mutableStateOf("") }
    // Keyed on orderPane: 1 opens chat, 2 opens the review panel and any other value opens
    // neither; a new orderPane resets both.
    val showChat = remember(orderPane) { mutableStateOf(orderPane == 1) }
    val showReview = remember(orderPane) { mutableStateOf(orderPane == 2) }
    val evidenceUrl = remember { mutableStateOf("") }
    val evidenceId = remember { mutableStateOf("") }
    val evidenceTip = remember { mutableStateOf("") }
    val evidenceRefreshing = remember { mutableStateOf(false) }
    // A null uri means the picker was closed without a choice, and nothing happens. busy is set
    // before the coroutine starts, so the buttons disable at once.
    val pickEvidence = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            busy.value = "evidence"
            scope.launch {
                orderEvidenceUpload(context, uri, session, orderId, evidenceUrl, evidenceId, evidenceTip,
                    scope, tip, refreshing, order, messages, reviews, busy)
            }
        }
    }
    // reloadOrderDetail launches into scope rather than into this effect's coroutine, so a key
    // change starts a new load without cancelling one still running.
    LaunchedEffect(orderId, session.token) { reloadOrderDetail(scope, session, tip, refreshing, orderId, order, messages, reviews) }
    Column(Modifier.fillMaxSize().background(bg).verticalScroll(rememberScrollState())) {
        BmSheetNav("订单详情", onBack, "返回")
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (refreshing.value) Text("加载中…", color = muted, fontSize = 13.sp)
            if (tip.value.isNotBlank()) Text(tip.value, color = muted, fontSize = 13.sp)
            // Until an order has loaded, only the nav bar, the loading text and tip are drawn.
            val row = order.value ?: return@Column
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = { showChat.value = true }) { Text("沟通") }
                OutlinedButton(onClick = { showReview.value = true }) { Text("评价") }
                OutlinedButton(enabled = busy.value.isBlank(), onClick = {
                    busy.value = "share"
                    scope.launch {
                        // Only a non-null url opens the share sheet. trim drops the leading space
                        // when the title is blank, so an empty title yields just the url.
                        ShareLinkCreateTask(session, row, orderId, tip, busy).run()?.let { url ->
                            val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                                .putExtra(Intent.EXTRA_TEXT, "${row.title} $url".trim())
                            context.startActivity(Intent.createChooser(send, "分享订单"))
                        }
                    }
                }) { Text("分享") }
            }
            if (showChat.value) OrderChatPanel(session, orderId, messages, chatDraft, busy, tip, scope, HideChatAction(showChat))
            if (showReview.value) {
                Column(Modifier.fillMaxWidth().background(panel).padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Row {
                        Text("订单评价", color = text, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                        TextButton(onClick = OrderDetailHideReview(showReview)) { Text("关闭") }
                    }
                    // Each review is a pair of author and text.
                    reviews.value.forEach { (who, body) -> Text("$who：$body", color = text, fontSize = 13.sp) }
                    // Stars up to the current rating are gold: with rating 3, stars 1–3 are gold
                    // and 4–5 muted. The rating starts at 5.
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        (1..5).forEach { star ->
                            Text("${star}星", color = if (star <= reviewRating.intValue) gold else muted,
                                modifier = Modifier.clickable(onClick = OrderDetailSetRating(star, reviewRating)).padding(4.dp))
                        }
                    }
                    OutlinedTextField(reviewDraft.value, OrderDetailReviewDraftUpdater(reviewDraft), Modifier.fillMaxWidth(), label = { Text("评价内容") })
                    // Disabled while any action holds busy; ReviewSubmitAction also receives the
                    // states that reloadOrderDetail fills.
                    Button(enabled = busy.value.isBlank(), onClick = ReviewSubmitAction(scope, busy, session, orderId, reviewRating,
                        reviewDraft, reviewTip, tip, refreshing, order, messages, reviews)) { ReviewButtonLabel(busy, reviewRating) }
                    if (reviewTip.value.isNotBlank()) Text(reviewTip.value, color = muted, fontSize = 13.sp)
                }
            }
            Text(row.title, color = text, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Text(row.amountYuan, color = price, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            // Pairs with blank values are skipped, so missing fields leave no empty rows.
            listOf(
                "订单号" to row.orderNo, "状态" to row.status, "支付" to row.paymentStatus, "游戏" to row.gameName,
                "双方" to row.counterparty, "需求" to row.requirements, "下单时间" to row.createdAt,
                "退款" to row.refundStatus, "争议" to row.disputeReason,
            ).filter { it.second.isNotBlank() }.forEach { (k, v) -> Text("$k：$v", color = text, fontSize = 14.sp) }
            // The same choice payOrAdvanceOrder makes: pay first, then start → deliver → confirm.
            val paid = row.paymentStatus != "unpaid"
            // The order of checks matters. Cancelled wins over unpaid, so a cancelled unpaid order
            // gets no button. Unpaid wins over status, so status "paid" with paymentStatus
            // "unpaid" still offers 余额支付. Example: a paid order with status "working" gives 提交交付,
            // while "completed" or any unlisted status gives none.
            val next = when {
                row.status == "cancelled" -> null
                !paid -> "余额支付"
                row.status == "paid" || row.status == "accepted" || row.status == "confirmed" -> "开始服务"
                row.status == "working" -> "提交交付"
                row.status == "delivered" -> "确认完成"
                else -> null
            }
            if (next != null) {
                // busy is not set before launching; payOrAdvanceOrder receives it along with paid
                // and the status read at this composition.
                Button(enabled = busy.value.isBlank(), modifier = Modifier.fillMaxWidth(), onClick = {
                    scope.launch {
                        payOrAdvanceOrder(paid, row.status, busy, session, row, order, tip, scope, refreshing,
                            orderId, messages, reviews, note)
                    }
                }) { Text(if (busy.value.isBlank()) next else "处理中…") }
            }
            OutlinedTextField(note.value, { note.value = it }, Modifier.fillMaxWidth(), label = { Text("备注") })
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Each action sets busy to its own key before launching, so every busy-gated
                // button disables at once.
                listOf("cancel" to "取消订单", "refund" to "申请退款", "dispute" to "发起争议").forEach { (action, label) ->
                    OutlinedButton(enabled = busy.value.isBlank(), modifier = Modifier.weight(1f), onClick = {
                        busy.value = action
                        scope.launch { performOrderAction(session, orderId, action, note, order, tip, busy) }
                    }) { Text(label, fontSize = 12.sp) }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Opens the system picker for image types; the label reads as uploading while busy
                // is "evidence".
                OutlinedButton(enabled = busy.value.isBlank(), onClick = { pickEvidence.launch("image/*") }) {
                    Text(if (busy.value == "evidence") "上传中…" else "上传凭证")
                }
                // The refresh-link button appears only once evidenceId is non-blank.
                if (evidenceId.value.isNotBlank()) {
                    // Gated by its own evidenceRefreshing flag instead of busy, so other running
                    // actions do not block it.
                    OutlinedButton(enabled = !evidenceRefreshing.value, onClick = {
                        evidenceRefreshing.value = true
                        scope.launch {
                            EvidenceLinkRefreshTask(session, orderId, evidenceId, evidenceUrl, evidenceTip, evidenceRefreshing).run()
                        }
                    }) { Text("刷新链接") }
                }
            }
            if (evidenceTip.value.isNotBlank()) Text(evidenceTip.value, color = muted, fontSize = 13.sp)
            // The evidence link is shown as plain text.
            if (evidenceUrl.value.isNotBlank()) Text(evidenceUrl.value, color = text, fontSize = 12.sp)
        }
    }
}

/**
 * Chat panel for the order: its refresh button reloads messages through
 * OrderDetailLoadMessagesLauncher, and send is enabled only for a non-blank draft while busy is
 * not "chat".
 */
@Composable
private fun OrderChatPanel(
    session: SessionStore,
    orderId: String,
    messages: MutableState<List<ApiClient.OrderMessage>>,
    chatDraft: MutableState<String>,
    busy: MutableState<String>,
    tip: MutableState<String>,
    scope: CoroutineScope,
    onHide: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().background(panel).padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row {
            Text("订单沟通", color = text, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            TextButton(onClick = OrderDetailLoadMessagesLauncher(scope, session, orderId, messages)) { Text("刷新") }
            TextButton(onClick = onHide) { Text("收起") }
        }
        if (messages.value.isEmpty()) Text("暂无消息", color = muted, fontSize = 13.sp)
        // A blank sender name falls back to the sender's role.
        messages.value.forEach { m -> Text("${m.senderName.ifBlank { m.senderRole }}：${m.content}", color = text, fontSize = 14.sp) }
        OutlinedTextField(chatDraft.value, OrderDetailChatDraftUpdater(chatDraft), Modifier.fillMaxWidth(), label = { Text("输入消息") })
        // A blank draft is never sent: the send step itself does not check it.
        Button(enabled = chatDraft.value.isNotBlank() && busy.value != "chat",
            onClick = OrderDetailSendChatClick(scope, busy, session, orderId, chatDraft, messages, tip)) { Text("发送") }
    }
}
