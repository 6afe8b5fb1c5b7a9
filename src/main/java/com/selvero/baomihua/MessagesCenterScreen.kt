/*
 * Shows the account's inbox notifications, either as a full page under a navigation bar or
 * embedded in the messages tab. InboxList fetches the list once per token and draws each
 * notification as a card with its title, an optional body and its time. When logged out it shows
 * only a hint and makes no request.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text

/** Route "messagesCenter": the inbox notifications as a page of its own. */
@Composable
internal fun MessagesCenterScreen(session: SessionStore, onBack: () -> Unit) {
    Column(Modifier.fillMaxSize().background(bg)) {
        BmSheetNav("消息中心", onBack, "返回")
        InboxList(session)
    }
}

/** Inbox notifications (also MessagesPage's first sub-tab); a hint when logged out. */
@Composable
internal fun InboxList(session: SessionStore) {
    // Returns before any state is remembered, so a logged-out user sees only the hint and
    // listInbox is never called.
    if (!session.loggedIn) {
        Text("登录后查看消息", color = muted, modifier = Modifier.padding(16.dp))
        return
    }
    // null means not loaded yet, which keeps the 暂无通知 text hidden until the first response; an
    // empty list means the server returned no notifications.
    val inbox = remember { mutableStateOf<List<InboxRow>?>(null) }
    // Fetches again whenever the token changes, replacing the whole list.
    LaunchedEffect(session.token) { inbox.value = ApiClient.listInbox(session.token) }
    val rows = inbox.value
    if (rows != null && rows.isEmpty()) Text("暂无通知", color = muted, modifier = Modifier.padding(16.dp))
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        // orEmpty draws no rows while the list is still null.
        items(rows.orEmpty()) { n ->
            Column(Modifier.fillMaxWidth().padding(vertical = 4.dp).background(panel, RoundedCornerShape(10.dp)).padding(12.dp)) {
                Text(n.title, color = text, fontWeight = FontWeight.Bold)
                if (n.body.isNotBlank()) Text(n.body, color = text, fontSize = 13.sp)
                Text(n.time, color = muted, fontSize = 11.sp)
            }
        }
    }
}
