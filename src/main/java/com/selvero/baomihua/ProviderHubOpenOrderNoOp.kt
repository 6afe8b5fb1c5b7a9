package com.selvero.baomihua

/** 默认空回调 */
internal object ProviderHubOpenOrderNoOp : (String) -> Unit { override fun invoke(it: String) {} }
