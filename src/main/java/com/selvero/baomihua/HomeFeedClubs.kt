package com.selvero.baomihua

/** 加载俱乐部列表（最多 20 条），失败时返回空列表。 */
suspend fun loadHomeClubs(): List<ClubRow> = runCatching { ApiClient.listClubs(20) }.getOrElse { emptyList() }
