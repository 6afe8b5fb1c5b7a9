package com.selvero.baomihua

/** 默认空回调 */
internal object PlayerProfileOpenServiceNoOp : (String) -> Unit { override fun invoke(it: String) {} }
