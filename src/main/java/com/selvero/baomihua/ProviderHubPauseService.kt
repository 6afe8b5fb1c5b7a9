/*
 * Pauses one of the provider's own services through ApiClient. On success it names the paused
 * service in tip and refreshes the hub state through reloadProviderHub; on failure it shows the
 * error. The pausing marker is emptied afterwards.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal suspend fun pauseProviderHubService(
    store: SessionStore,
    row: ServiceRow,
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
    pausing: MutableState<String>,
) {
    // Only the session token and the row id go out; an error without a message falls back to a
    // fixed text.
    runCatching { ApiClient.pauseService(store.token, row.id) }
        .onSuccess {
            tip.value = "已暂停「${row.title}」"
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
        .onFailure { tip.value = it.message ?: "暂停失败" }
    pausing.value = ""
}
