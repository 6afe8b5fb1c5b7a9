/*
 * Flips a service's favorite status: it removes the stored favorite when one is known, otherwise
 * adds one and remembers its id, and any failure is shown in the tip.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal suspend fun toggleServiceFavorite(
    session: SessionStore,
    serviceId: String,
    favoritedState: MutableState<Boolean>,
    favoriteIdState: MutableState<String>,
    tipState: MutableState<String>
) {
    try {
        // A favorited flag with a blank id falls to the add branch, which stores a fresh id.
        if (favoritedState.value && favoriteIdState.value.isNotBlank()) {
            ApiClient.removeFavorite(session.token, favoriteIdState.value)
            favoritedState.value = false
            favoriteIdState.value = ""
            tipState.value = "已移出心愿单"
        } else {
            val row = ApiClient.addFavorite(session.token, "service", serviceId)
            favoritedState.value = true
            favoriteIdState.value = row.id
            tipState.value = "已加入心愿单"
        }
    } catch (e: Throwable) {
        tipState.value = e.message ?: "心愿操作失败"
    }
}
