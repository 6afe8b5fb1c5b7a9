/*
 * Claims a job from the provider hub through ApiClient with the session token. On success it shows
 * the new order number in tip and reloads the hub's games, services, jobs and clubs state through
 * reloadProviderHub; on failure it shows the error message.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal suspend fun claimProviderHubJob(
    store: SessionStore,
    job: ApiClient.JobRow,
    tip: MutableState<String>,
    scope: CoroutineScope,
    games: MutableState<List<GameItem>>,
    gameId: MutableState<String>,
    resting: MutableState<Boolean>,
    mine: MutableState<List<ServiceRow>>,
    tab: MutableIntState,
    jobs: MutableState<List<ApiClient.JobRow>>,
    clubs: MutableState<List<ClubRow>>,
    didAutoHall: MutableState<Boolean>,
    claiming: MutableState<String>,
) {
    runCatching { ApiClient.claimJob(store.token, job.id) }
        .onSuccess {
            tip.value = "已接单 ${it.orderNo} · 可在订单中心查看"
            reloadProviderHub(
                scope,
                store,
                tip,
                games,
                gameId,
                resting,
                mine,
                tab,
                jobs,
                clubs,
                didAutoHall,
            )
        }
        .onFailure { tip.value = it.message ?: "接单失败" }
    // Runs after both outcomes, so the claim marker is emptied even when the request failed.
    claiming.value = ""
}
