package com.selvero.baomihua

/**
 * 拉取公开内容。
 */
internal suspend fun homeActivityRailPublicContent(): ApiClient.PublicContentSnap =
    ApiClient.publicContent()
