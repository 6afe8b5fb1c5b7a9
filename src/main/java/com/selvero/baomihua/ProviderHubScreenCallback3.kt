package com.selvero.baomihua

/** 默认空回调 */
internal object ProviderHubScreenCallback3 : () -> Unit { override fun invoke() {} }
