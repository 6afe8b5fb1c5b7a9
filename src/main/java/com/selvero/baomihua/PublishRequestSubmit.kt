package com.selvero.baomihua

import androidx.compose.runtime.MutableState

private suspend fun submitPublishRequest(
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
        // The price goes out in fen, truncated toward zero: 12.5 yuan becomes 1250.
        ApiClient.createRequest(
            store.token,
            gameId.value,
            title.value.trim(),
            requirements.value.trim().ifBlank { "无备注偏好" },
            (yuan * 100).toInt(),
        )
    }.onSuccess {
        tip.value = ""
        // On success the tip clears, then onDone runs before onBack.
        onDone()
        onBack()
    }.onFailure {
        tip.value = it.message ?: "发布失败"
    }
    // Reset after either outcome.
    saving.value = false
}
