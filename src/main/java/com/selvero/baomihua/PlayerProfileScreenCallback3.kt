package com.selvero.baomihua

/** 默认空回调 */
internal object PlayerProfileScreenCallback3 : () -> Unit { override fun invoke() {} }
