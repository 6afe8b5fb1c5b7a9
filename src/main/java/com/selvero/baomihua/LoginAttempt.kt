package com.selvero.baomihua

/** 单次开发登录尝试，异常包装为失败结果。 */
internal suspend fun loginDev(session: SessionStore, user: String): Result<Unit> =
    runCatching { session.loginDev(user) }
