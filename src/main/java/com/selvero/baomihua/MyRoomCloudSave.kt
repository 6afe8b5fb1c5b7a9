/*
 * Saves the current title and notice through ApiClient, then reports the outcome in roomTip: a
 * fixed success text, or the error's message, which is empty when it has none.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class MyRoomCloudSave(
    private val token: String,
    private val title: MutableState<String>,
    private val notice: MutableState<String>,
    private val roomTip: MutableState<String>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
    runCatching {
      ApiClient.saveVoiceRoom(token, title.value, notice.value)
    }.onSuccess {
      roomTip.value = "已保存到云端"
    }.exceptionOrNull()?.let { roomTip.value = it.message ?: "" }
    }
}
