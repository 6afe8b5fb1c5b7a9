/*
 * Callback that records the given id in one state, with null stored as an empty string, then sets
 * the show flag to true.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class ShowPublishService(
    private val editingServiceIdDelegate: MutableState<String>,
    private val showPublishServiceDelegate: MutableState<Boolean>,
) : (String?) -> Unit {
    override fun invoke(s: String?) {
        editingServiceIdDelegate.value = s.orEmpty()
        showPublishServiceDelegate.value = true
    }
}
