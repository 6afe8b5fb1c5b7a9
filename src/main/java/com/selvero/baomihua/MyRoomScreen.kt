/*
 * Lets a logged-in user edit their own voice room's title and notice, start or stop broadcasting,
 * and browse and join rooms that are live. One LaunchedEffect loads the user's room into the
 * editable fields, loads the live list into liveRooms and then clears loading. Buttons launch into
 * a shared coroutine scope and run the MyRoomCloudSave, MyRoomLiveToggle and MyRoomJoin helpers.
 * Those helpers receive the same state holders, so their results show up on this screen.
 */
package com.selvero.baomihua

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text
import kotlinx.coroutines.launch

/** 我的语音房：标题/公告保存、开播/下播、直播大厅与进入房间。 */
@Composable
internal fun MyRoomScreen(onBack: () -> Unit) {
    // No session comes in: the token is read from the same prefs SessionStore writes.
    val token = LocalContext.current.getSharedPreferences("baomihua", Context.MODE_PRIVATE).getString("token", "").orEmpty()
    val scope = rememberCoroutineScope()
    val title = remember { mutableStateOf("") }
    val notice = remember { mutableStateOf("") }
    val roomTip = remember { mutableStateOf("") }
    val liveOn = remember { mutableStateOf(false) }
    val listenerCount = remember { mutableIntStateOf(0) }
    val liveRooms = remember { mutableStateOf(listOf<ApiClient.VoiceRoomRow>()) }
    // Starts true so the lobby reads 加载中… rather than the empty message before the first fetch
    // finishes.
    val loading = remember { mutableStateOf(true) }
    LaunchedEffect(token) {
        // The user's own room is fetched only with a token; a failure fills roomTip but does not
        // stop the lobby load below.
        if (token.isNotBlank()) runCatching { ApiClient.myVoiceRoom(token) }.onSuccess {
            title.value = it.title; notice.value = it.notice; liveOn.value = it.live; listenerCount.intValue = it.listenerCount
        }.onFailure { roomTip.value = it.message ?: "加载失败" }
        // The lobby is fetched even without a token, and any failure becomes an empty list with no
        // message.
        liveRooms.value = runCatching { ApiClient.listLiveVoiceRooms() }.getOrElse { emptyList() }
        loading.value = false
    }
    // One modifier shared by the edit card and every lobby row.
    val card = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(panel).padding(14.dp)
    Column(Modifier.fillMaxSize().background(bg)) {
        BmSheetNav("我的语音房", onBack, "返回")
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // With no token the edit card is replaced by a login prompt, while the lobby below
            // still shows.
            if (token.isBlank()) Text("请先登录", color = muted)
            else Column(card, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(title.value, { title.value = it }, Modifier.fillMaxWidth(), label = { Text("房间标题") }, singleLine = true)
                OutlinedTextField(notice.value, { notice.value = it }, Modifier.fillMaxWidth(), label = { Text("房间公告") })
                Text(if (liveOn.value) "直播中 · 听众 ${listenerCount.intValue}" else "未开播", color = if (liveOn.value) accent else muted)
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // The helper's result is invoked with the launched coroutine's CoroutineScope
                    // as its argument.
                    OutlinedButton(onClick = { scope.launch { MyRoomCloudSave(token, title, notice, roomTip)(this) } }) { Text("保存") }
                    Button(onClick = {
                        scope.launch { MyRoomLiveToggle(token, !liveOn.value, title, notice, liveOn, listenerCount, roomTip, liveRooms)(this) }
                    }) { Text(if (liveOn.value) "下播" else "开播") }
                }
            }
            if (roomTip.value.isNotBlank()) Text(roomTip.value, color = accent, fontSize = 13.sp)
            Text("直播大厅", color = text, fontWeight = FontWeight.Bold)
            // The empty-lobby text depends on loading: 加载中… while the fetch runs, otherwise
            // 暂无直播中的房间.
            if (liveRooms.value.isEmpty()) Text(if (loading.value) "加载中…" else "暂无直播中的房间", color = muted, fontSize = 13.sp)
            liveRooms.value.forEach { room ->
                Row(card, verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        // A room with a blank title is labelled by its id.
                        Text(room.title.ifBlank { room.id }, color = text)
                        if (room.notice.isNotBlank()) Text(room.notice, color = muted, fontSize = 12.sp)
                        Text("听众 ${room.listenerCount}", color = muted, fontSize = 12.sp)
                    }
                    // Joining needs a token; without one, 进入 is shown but does not respond to
                    // taps.
                    Text("进入", color = accent, modifier = Modifier.clickable(enabled = token.isNotBlank()) {
                        scope.launch { MyRoomJoin(token, room, roomTip, liveRooms)(this) }
                    }.padding(8.dp))
                }
            }
        }
    }
}
