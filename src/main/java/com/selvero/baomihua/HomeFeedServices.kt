package com.selvero.baomihua

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/** 按当前游戏、分类、排序和搜索词拉取首页第一页服务卡片。 */
suspend fun loadHomeServices(
    sortValues: List<String>,
    pageSize: Int,
    feedCategory: String,
    query: String?,
    selectedGameId: MutableState<String>,
    feedSortIndex: MutableIntState,
): List<ServiceRow> = ApiClient.listServices(
    limit = pageSize,
    offset = 0,
    category = feedCategory,
    sort = sortValues[feedSortIndex.intValue],
    gameId = selectedGameId.value.ifBlank { null },
    q = query,
)
