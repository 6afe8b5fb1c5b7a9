/*
 * Closes the review view by setting its shared visibility flag to false.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

class OrderDetailHideReview(
    private val showReview: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showReview.value = false
    }
}
