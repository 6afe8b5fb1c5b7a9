package com.selvero.baomihua

/** 默认空回调 */
internal object ProviderHubOpenPublishServiceNoOp : (String) -> Unit { override fun invoke(value: String) {} }
