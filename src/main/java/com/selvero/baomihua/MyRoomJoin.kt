/*
 * Joins one room and shows the title and listener count from the server's reply in roomTip. If the
 * join throws, roomTip gets the error message and the list is left alone.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** 加入房间并刷新大厅列表。 */
internal class MyRoomJoin(
    private val token: String,
    private val room: ApiClient.VoiceRoomRow,
    private val roomTip: MutableState<String>,
    private val liveRooms: MutableState<List<ApiClient.VoiceRoomRow>>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
    runCatching {
        ApiClient.joinVoiceRoom(token, room.id)
    }.onSuccess { joined ->
      roomTip.value = "已进入「${joined.title}」· 听众 ${joined.listenerCount}"
      // A failed reload empties the list instead of turning the successful join into an error.
      liveRooms.value =
        runCatching { ApiClient.listLiveVoiceRooms() }.getOrElse { emptyList() }
    }.exceptionOrNull()?.let { roomTip.value = it.message ?: "" }
    }
}
