package com.selvero.baomihua

/** 加载首页游戏列表。 */
suspend fun loadHomeGames(): List<GameItem> = ApiClient.bootstrapGames()
