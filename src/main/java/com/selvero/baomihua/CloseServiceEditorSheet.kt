/*
 * Returns a callback that hides the service editor sheet and clears its service id.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal fun closeServiceEditorSheet(
    showPublishService: MutableState<Boolean>,
    editingServiceId: MutableState<String>,
): () -> Unit = {
    showPublishService.value = false
    editingServiceId.value = ""
}
