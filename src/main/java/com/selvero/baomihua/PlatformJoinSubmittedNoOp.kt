package com.selvero.baomihua

/** 默认空回调 */
internal object PlatformJoinSubmittedNoOp : () -> Unit { override fun invoke() {} }
