/*
 * Copies each edited review text into the shared review draft state.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

class OrderDetailReviewDraftUpdater(
    private val reviewDraft: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        reviewDraft.value = value
    }
}
