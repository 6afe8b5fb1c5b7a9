package com.selvero.baomihua

/** 默认空回调 */
internal object PlatformJoinScreenCallback1 : () -> Unit { override fun invoke() {} }
