/*
 * Approves a club join request: the server sets the member's status to active, then a success tip
 * is shown and the club detail is reloaded.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal suspend fun approveClubMember(
    store: SessionStore,
    clubId: String,
    member: ApiClient.ClubMember,
    tip: MutableState<String?>,
    scope: CoroutineScope,
    detail: MutableState<ApiClient.ClubDetail?>,
    joining: MutableState<Boolean>,
) {
    runCatching {
        ApiClient.moderateClubMember(store.token, clubId, member.userId, "active", "主理人通过")
    }.onSuccess {
        tip.value = "已通过入会申请"
        reloadClubDetail(scope, tip, clubId, store, detail)
    }.onFailure { e -> tip.value = e.message ?: "审核失败" }
    // Runs after both success and failure, so the shared busy flag is always cleared.
    joining.value = false
}
