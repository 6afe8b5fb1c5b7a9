package com.selvero.baomihua

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/** 拉下一页服务，以已加载的数量作为 offset。 */
suspend fun loadMoreHomeServices(
    sortValues: List<String>,
    pageSize: Int,
    feedCategory: String,
    feedServices: MutableState<List<ServiceRow>>,
    selectedGameId: MutableState<String>,
    committedQuery: MutableState<String>,
    feedSortIndex: MutableIntState,
): List<ServiceRow> = ApiClient.listServices(
    limit = pageSize,
    offset = feedServices.value.size,
    category = feedCategory,
    sort = sortValues[feedSortIndex.intValue],
    gameId = selectedGameId.value.ifBlank { null },
    q = committedQuery.value.trim().ifBlank { null },
)
