package com.selvero.baomihua

import androidx.compose.runtime.MutableIntState

/**
 * Stores star unclamped; the submit step clamps it to 1..5.
 */
class OrderDetailSetRating(
    private val star: Int,
    private val reviewRating: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        reviewRating.value = star
    }
}
