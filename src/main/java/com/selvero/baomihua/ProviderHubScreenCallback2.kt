package com.selvero.baomihua

/** 默认空回调 */
internal object ProviderHubScreenCallback2 : (String) -> Unit { override fun invoke(value: String) {} }
