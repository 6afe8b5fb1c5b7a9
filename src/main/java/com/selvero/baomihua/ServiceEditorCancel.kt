/*
 * Returns a back callback that hides the publish-service sheet and resets the edited service id.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal fun serviceEditorCancel(
    showPublishService: MutableState<Boolean>,
    editingServiceId: MutableState<String>,
): () -> Unit = {
    showPublishService.value = false
    editingServiceId.value = ""
}
