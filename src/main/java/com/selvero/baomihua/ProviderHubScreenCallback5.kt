package com.selvero.baomihua

/** 默认空回调 */
internal object ProviderHubScreenCallback5 : (String) -> Unit { override fun invoke(it: String) {} }
