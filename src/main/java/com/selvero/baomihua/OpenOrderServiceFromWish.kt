package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class OpenOrderServiceFromWish(
    private val orderServiceId: MutableState<String>,
    private val orderBackRoute: MutableState<String>,
    private val meRoute: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(sid: String) {
        orderServiceId.value = sid
        // The back route is the wish list, unlike OpenOrderServiceById, which leaves it
        // unchanged.
        orderBackRoute.value = "wish"
        meRoute.value = "orderService"
    }
}
