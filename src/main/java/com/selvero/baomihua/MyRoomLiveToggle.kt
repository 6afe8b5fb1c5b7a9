/*
 * Saves the room text and then sets the live flag, both inside one runCatching. If either call
 * throws, roomTip shows that error and no state field is changed.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** 先保存房间标题/公告 → 切换开播 → 刷新大厅列表。 */
internal class MyRoomLiveToggle(
    private val token: String,
    private val next: Boolean,
    private val title: MutableState<String>,
    private val notice: MutableState<String>,
    private val liveOn: MutableState<Boolean>,
    private val listenerCount: MutableIntState,
    private val roomTip: MutableState<String>,
    private val liveRooms: MutableState<List<ApiClient.VoiceRoomRow>>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
    runCatching {
      // The save runs first, so a failing save skips setVoiceRoomLive entirely.
      ApiClient.saveVoiceRoom(token, title.value, notice.value)
      ApiClient.setVoiceRoomLive(token, next)
    }.onSuccess { row ->
      liveOn.value = row.live
      listenerCount.intValue = row.listenerCount
      roomTip.value = if (next) "已开播" else "已下播"
      // A failed list reload yields an empty list.
      liveRooms.value =
        runCatching { ApiClient.listLiveVoiceRooms() }.getOrElse { emptyList() }
    }.exceptionOrNull()?.let { roomTip.value = it.message ?: "" }
    }
}
