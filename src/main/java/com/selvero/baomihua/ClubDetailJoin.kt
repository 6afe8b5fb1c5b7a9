/*
 * Submits a join request for the club with the typed note, then shows a tip and reloads the club
 * detail on success.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal suspend fun joinClubFromDetail(
    store: SessionStore,
    clubId: String,
    note: MutableState<String>,
    tip: MutableState<String?>,
    scope: CoroutineScope,
    detail: MutableState<ApiClient.ClubDetail?>,
    joining: MutableState<Boolean>,
) {
    runCatching {
        ApiClient.joinClub(store.token, clubId, note.value)
    }.onSuccess {
        tip.value = "已提交加入申请"
        reloadClubDetail(scope, tip, clubId, store, detail)
    }.onFailure { e -> tip.value = e.message ?: "加入失败" }
    joining.value = false
}
