/*
 * Removes a favorite on the server, then drops it from the shared list state and sets a status
 * tip.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal suspend fun wishListRemoveFavorite(
    tok: String,
    fav: ApiClient.FavoriteRow,
    items: MutableState<List<ApiClient.FavoriteRow>>,
    tip: MutableState<String>,
) {
    // Any failure leaves the list unchanged and shows the error message.
    runCatching { ApiClient.removeFavorite(tok, fav.id) }
        .onSuccess {
            items.value = items.value.filter { it.id != fav.id }
            tip.value = if (items.value.isEmpty()) "已清空 · GET /api/favorites" else "已同步 ${items.value.size} 条"
        }
        .onFailure { tip.value = it.message ?: "取消失败" }
}
