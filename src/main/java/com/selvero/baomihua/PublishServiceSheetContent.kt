/*
 * Shows the publish-service screen in a sheet for the service whose id editingServiceId holds.
 * Saving and backing out both hide the sheet and clear that id.
 */
package com.selvero.baomihua

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ColumnScope.PublishServiceSheetContent(
    session: SessionStore,
    editingServiceId: MutableState<String>,
    showPublishService: MutableState<Boolean>,
) {
    PublishServiceScreen(
        session = session,
        onSaved = serviceEditorDismiss(showPublishService, editingServiceId),
        onBack = serviceEditorCancel(showPublishService, editingServiceId),
        serviceId = editingServiceId.value,
        sheetBack = true,
    )
}
