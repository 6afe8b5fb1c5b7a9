package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class OpenOrderServiceById(
    private val orderServiceId: MutableState<String>,
    private val meRoute: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(sid: String) {
        orderServiceId.value = sid
        // orderBackRoute is left as is, so back follows its last value.
        meRoute.value = "orderService"
    }
}
