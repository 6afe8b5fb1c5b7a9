/*
 * Implements the client messages tab: three sub-tabs for inbox, friends and groups, and a
 * full-screen conversation that replaces them once a friend or group is picked. MessagesPage owns
 * the selection and list state. FriendList and GroupList only report taps through callbacks, and
 * friend moderation or group creation bumps reload to rerun the loading effect. FriendDM and
 * GroupChat load their messages through refreshFriendDM or refreshGroupChat and draw them through
 * the shared ChatView, which takes each line as a (mine, sender label, body) triple.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.accentSoft
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.danger
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.onAccent
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Labels in index order; the index is what tab holds and what the loading effect and the body
 * branch test, so reordering them changes which sub-tab loads what.
 */
private val msgTabs = listOf("通知", "好友", "群聊")
private val rowShape = RoundedCornerShape(10.dp)

/** Client tab "消息": sub-tabs 0 inbox, 1 friends (opens a DM), 2 groups (opens a group chat). */
@Composable
internal fun MessagesPage(session: SessionStore, msgTab: Int) {
    val scope = rememberCoroutineScope()
    // Keyed on msgTab, so a new msgTab from the caller resets the selected sub-tab, while taps
    // change it only locally.
    val tab = remember(msgTab) { mutableIntStateOf(msgTab) }
    val openPeer = remember { mutableStateOf<ApiClient.FriendRow?>(null) }
    val openGroup = remember { mutableStateOf<ApiClient.ChatGroupRow?>(null) }
    val friends = remember { mutableStateOf<List<ApiClient.FriendRow>>(emptyList()) }
    val groups = remember { mutableStateOf<List<ApiClient.ChatGroupRow>>(emptyList()) }
    val tip = remember { mutableStateOf("") }
    // A counter used only as an effect key: incrementing it reruns the loading effect.
    val reload = remember { mutableIntStateOf(0) }
    LaunchedEffect(session.token, tab.intValue, reload.intValue) {
        // The inbox sub-tab loads through InboxList itself, so this effect skips tab 0.
        if (!session.loggedIn || tab.intValue == 0) return@LaunchedEffect
        runCatching {
            // Friends are loaded on the groups tab too, because GroupList offers accepted friends
            // as members for a new group.
            friends.value = ApiClient.listFriends(session.token)
            // Both loads share one runCatching, so if listFriends throws, the groups are not
            // fetched on that run.
            if (tab.intValue == 2) groups.value = ApiClient.listGroups(session.token)
        }.onFailure { tip.value = it.message ?: "加载失败" }
    }
    val peer = openPeer.value
    val group = openGroup.value
    // An open conversation replaces the whole tab view, and its back callback clears the selection
    // to return to the lists; if both are set, the friend wins.
    if (peer != null) {
        FriendDM(session, peer) { openPeer.value = null }
    } else if (group != null) {
        GroupChat(session, group) { openGroup.value = null }
    } else Column(Modifier.fillMaxSize().background(bg)) {
        Row(Modifier.padding(16.dp)) {
            msgTabs.forEachIndexed { i, label ->
                val on = tab.intValue == i
                Text(label, color = if (on) onAccent else text, fontSize = 14.sp,
                    modifier = Modifier.padding(end = 8.dp).background(if (on) accent else panel, RoundedCornerShape(14.dp))
                        .clickable { tab.intValue = i }.padding(horizontal = 14.dp, vertical = 6.dp))
            }
        }
        // Errors from loading, moderation and group creation all share this one tip line.
        if (tip.value.isNotBlank()) Text(tip.value, color = danger, modifier = Modifier.padding(horizontal = 16.dp))
        if (tab.intValue == 0 || !session.loggedIn) {
            InboxList(session)
        } else Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            if (tab.intValue == 1) {
                FriendList(friends.value, onOpen = { openPeer.value = it }) { f, action ->
                    scope.launch {
                        runCatching { ApiClient.moderateFriend(session.token, f.id, action) }
                            .onSuccess { if (!it) tip.value = "操作失败" }
                            .onFailure { tip.value = it.message ?: "操作失败" }
                        reload.intValue++
                    }
                }
            } else {
                GroupList(session, friends.value, groups.value, onOpen = { openGroup.value = it }, tip = tip) { reload.intValue++ }
            }
        }
    }
}

@Composable
private fun FriendList(
    friends: List<ApiClient.FriendRow>,
    onOpen: (ApiClient.FriendRow) -> Unit,
    onModerate: (ApiClient.FriendRow, String) -> Unit,
) {
    if (friends.isEmpty()) Text("暂无好友", color = muted)
    friends.forEach { f ->
        val pending = f.status == "pending"
        // Only accepted friends open a DM; pending and rejected rows are drawn but ignore taps.
        Row(Modifier.fillMaxWidth().padding(vertical = 4.dp).background(panel, rowShape).clickable(enabled = f.status == "accepted") { onOpen(f) }.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically) {
            Text(f.nickname, color = text, modifier = Modifier.weight(1f))
            // Only a pending request that came to me can be accepted or rejected.
            if (pending && f.direction == "incoming") {
                TextButton(onClick = { onModerate(f, "accept") }) { Text("接受") }
                TextButton(onClick = { onModerate(f, "reject") }) { Text("拒绝", color = muted) }
            } else if (pending) {
                Text("等待对方验证", color = muted, fontSize = 12.sp)
            } else if (f.status == "rejected") {
                Text("已拒绝", color = muted, fontSize = 12.sp)
            }
        }
    }
}

@Composable
private fun GroupList(
    session: SessionStore,
    friends: List<ApiClient.FriendRow>,
    groups: List<ApiClient.ChatGroupRow>,
    onOpen: (ApiClient.ChatGroupRow) -> Unit,
    tip: MutableState<String>,
    onCreated: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // The create form's state is local to GroupList, so it is lost when the user switches sub-tabs
    // and GroupList leaves the composition.
    val creating = remember { mutableStateOf(false) }
    val name = remember { mutableStateOf("") }
    // Holds peerId values, not row ids, because those are the ids sent to createGroup.
    val picked = remember { mutableStateOf(setOf<String>()) }
    Button(onClick = { creating.value = !creating.value }) { Text("新建群") }
    if (creating.value) {
        Column(Modifier.fillMaxWidth().padding(vertical = 8.dp).background(panel, rowShape).padding(12.dp)) {
            OutlinedTextField(name.value, { name.value = it }, label = { Text("群名称") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            // Only accepted friends can be picked as members.
            friends.filter { it.status == "accepted" }.forEach { f ->
                val on = f.peerId in picked.value
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Each toggle assigns a new immutable set; a changed value is what triggers
                    // recomposition.
                    Checkbox(on, { picked.value = if (on) picked.value - f.peerId else picked.value + f.peerId })
                    Text(f.nickname, color = text)
                }
            }
            Button(
                onClick = {
                    scope.launch {
                        // The name is trimmed before sending; the button is disabled while the
                        // name is blank, so at least one non-space character goes out. An empty
                        // picked set still sends a request.
                        runCatching { ApiClient.createGroup(session.token, name.value.trim(), picked.value.toList()) }
                            .onSuccess { creating.value = false; name.value = ""; picked.value = emptySet(); onCreated() }
                            .onFailure { tip.value = it.message ?: "创建失败" }
                    }
                },
                enabled = name.value.isNotBlank(),
            ) { Text("创建") }
        }
    }
    if (groups.isEmpty()) Text("暂无群聊", color = muted, modifier = Modifier.padding(vertical = 8.dp))
    groups.forEach { g ->
        Row(Modifier.fillMaxWidth().padding(vertical = 4.dp).background(panel, rowShape).clickable { onOpen(g) }.padding(12.dp)) {
            Text(g.name, color = text, modifier = Modifier.weight(1f))
            Text("${g.memberCount}人", color = muted, fontSize = 12.sp)
        }
    }
}

@Composable
private fun FriendDM(session: SessionStore, peer: ApiClient.FriendRow, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val draft = remember { mutableStateOf("") }
    val messages = remember { mutableStateOf<List<ApiClient.DirectMessageRow>>(emptyList()) }
    val tip = remember { mutableStateOf("") }
    // Keyed on peerId, so switching friends reloads; refreshFriendDM launches into scope rather
    // than into this effect's coroutine.
    LaunchedEffect(peer.peerId) { refreshFriendDM(scope, session, peer, messages, tip) }
    // DM lines get an empty sender label, so ChatView never prints a name above a friend's
    // message.
    ChatView(peer.nickname, onBack, messages.value.map { Triple(it.senderId == session.accountId, "", it.body) },
        draft.value, remember { FriendDMDraftSink(draft) }, remember(peer) { FriendDMSend(scope, draft, session, peer, messages, tip) }, tip.value)
}

@Composable
private fun GroupChat(session: SessionStore, group: ApiClient.ChatGroupRow, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val draft = remember { mutableStateOf("") }
    val messages = remember { mutableStateOf<List<ApiClient.GroupMessageRow>>(emptyList()) }
    val tip = remember { mutableStateOf("") }
    LaunchedEffect(group.id) { refreshGroupChat(scope, session, group, messages, tip) }
    // Group lines carry the raw senderId as the label shown above other members' messages.
    ChatView(group.name, onBack, messages.value.map { Triple(it.senderId == session.accountId, it.senderId, it.body) },
        draft.value, remember { GroupChatDraftSink(draft) }, remember(group) { GroupChatSend(scope, draft, session, group, messages, tip) }, tip.value)
}

/** A conversation: lines are (mine, sender label, body); the send lambdas skip a blank draft. */
@Composable
private fun ChatView(
    title: String,
    onBack: () -> Unit,
    lines: List<Triple<Boolean, String, String>>,
    draft: String,
    onDraft: (String) -> Unit,
    onSend: () -> Unit,
    tip: String,
) {
    Column(Modifier.fillMaxSize().background(bg)) {
        BmSheetNav(title, onBack, "返回")
        LazyColumn(Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp)) {
            // Each triple is destructured in order, and mine decides both the alignment and the
            // bubble colour.
            items(lines) { (mine, sender, body) ->
                Column(Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalAlignment = if (mine) Alignment.End else Alignment.Start) {
                    if (!mine && sender.isNotBlank()) Text(sender, color = muted, fontSize = 11.sp)
                    Text(body, color = text, modifier = Modifier.background(if (mine) accentSoft else panel, rowShape).padding(horizontal = 12.dp, vertical = 8.dp))
                }
            }
        }
        if (tip.isNotBlank()) Text(tip, color = danger, modifier = Modifier.padding(horizontal = 16.dp))
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The field is controlled: onDraft has to write back into the draft state, or typed
            // text never appears.
            OutlinedTextField(draft, onDraft, Modifier.weight(1f), placeholder = { Text("说点什么…") })
            Button(onClick = onSend, modifier = Modifier.padding(start = 8.dp)) { Text("发送", fontWeight = FontWeight.Bold) }
        }
    }
}

/**
 * Small accessors over the draft and tip states, callable from plain functions outside
 * composition.
 */
internal fun readFriendDraft(draft: MutableState<String>): String = draft.value

internal fun writeFriendDraft(draft: MutableState<String>, v: String) { draft.value = v }

internal fun writeFriendTip(tip: MutableState<String>, v: String) { tip.value = v }

/** Reloads one conversation into messages; a failure goes to tip. */
internal fun refreshFriendDM(
    scope: CoroutineScope,
    session: SessionStore,
    peer: ApiClient.FriendRow,
    messages: MutableState<List<ApiClient.DirectMessageRow>>,
    tip: MutableState<String>,
) {
    // Runs in the caller's scope, so the result is still written into messages after this function
    // has returned; on failure the previous messages stay in place.
    scope.launch {
        runCatching { ApiClient.listDirectMessages(session.token, peer.peerId) }
            .onSuccess { messages.value = it }
            .onFailure { writeFriendTip(tip, it.message ?: "加载失败") }
    }
}

internal fun readGroupDraft(draft: MutableState<String>): String = draft.value

internal fun writeGroupDraft(draft: MutableState<String>, v: String) { draft.value = v }

internal fun writeGroupTip(tip: MutableState<String>, v: String) { tip.value = v }

/**
 * Same shape as refreshFriendDM, but loads a group's messages by group.id; a failure goes to tip.
 */
internal fun refreshGroupChat(
    scope: CoroutineScope,
    session: SessionStore,
    group: ApiClient.ChatGroupRow,
    messages: MutableState<List<ApiClient.GroupMessageRow>>,
    tip: MutableState<String>,
) {
    scope.launch {
        runCatching { ApiClient.listGroupMessages(session.token, group.id) }
            .onSuccess { messages.value = it }
            .onFailure { writeGroupTip(tip, it.message ?: "加载失败") }
    }
}
