package com.selvero.baomihua

/** 默认空回调 */
internal object ProfileEditScreenCallback1 : (String) -> Unit { override fun invoke(it: String) {} }
