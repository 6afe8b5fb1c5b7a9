/*
 * Sends a new request built from the form's trimmed fields, with a fixed note when the
 * requirements are blank. Success clears tip and calls onDone before onBack; failure shows the
 * error message instead.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal suspend fun submitPublishRequest(
    store: SessionStore,
    yuan: Double,
    gameId: MutableState<String>,
    title: MutableState<String>,
    requirements: MutableState<String>,
    onDone: () -> Unit,
    onBack: () -> Unit,
    tip: MutableState<String>,
    saving: MutableState<Boolean>,
) {
    runCatching {
        // The price goes out in fen, rounded to the nearest one: 19.99 yuan becomes 1999.
        ApiClient.createRequest(
            store.token,
            gameId.value,
            title.value.trim(),
            requirements.value.trim().ifBlank { "无备注偏好" },
            Math.round(yuan * 100).toInt(),
        )
    }.onSuccess {
        tip.value = ""
        onDone()
        onBack()
    }.onFailure {
        tip.value = it.message ?: "发布失败"
    }
    // Reset after either outcome so the form can be submitted again.
    saving.value = false
}
