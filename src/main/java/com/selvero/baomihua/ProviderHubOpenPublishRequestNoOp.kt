package com.selvero.baomihua

/** 默认空回调 */
internal object ProviderHubOpenPublishRequestNoOp : () -> Unit { override fun invoke() {} }
