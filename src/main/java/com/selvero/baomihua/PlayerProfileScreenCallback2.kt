package com.selvero.baomihua

/** 默认空回调 */
internal object PlayerProfileScreenCallback2 : (String) -> Unit { override fun invoke(it: String) {} }
