package com.selvero.baomihua

/** 默认空回调 */
internal object PlayerProfileOpenMatchNoOp : () -> Unit { override fun invoke() {} }
