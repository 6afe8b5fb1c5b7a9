/*
 * Builds a service listing from form states and either updates the service being edited or creates
 * a new one, then reports the outcome in the tip state. Blank tags, description and category get
 * fixed fallbacks before the call. On success the tip is set before onDone is called, and the
 * saving flag is cleared after either outcome.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal suspend fun publishServiceSave(
    session: SessionStore,
    isEdit: Boolean,
    editingServiceId: String,
    gameIdState: MutableState<String>,
    titleState: MutableState<String>,
    descriptionState: MutableState<String>,
    categoryState: MutableState<String>,
    yuan: Double,
    unitState: MutableState<String>,
    tagsTextState: MutableState<String>,
    coverUrlState: MutableState<String>,
    clubIdState: MutableState<String>,
    categories: List<String>,
    tipState: MutableState<String>,
    savingState: MutableState<Boolean>,
    onDone: () -> Unit
) {
        // Splits on both ASCII and full-width commas, so "a，b, ,c" yields [a, b, c]; if nothing
        // remains, a single default tag is used.
        val tags = tagsTextState.value.split(",", "，").map { it.trim() }.filter { it.isNotEmpty() }.ifEmpty { listOf("耐心沟通") }
        val desc = descriptionState.value.ifBlank { "认真陪练，耐心沟通" }
        // An empty categories list falls through to a fixed default category.
        val category = categoryState.value
            .ifBlank { categories.firstOrNull() ?: "默契队友" }
        val result = runCatching {
            // Both branches send the same fields. priceCents is rounded to the nearest cent, so
            // 19.99 yuan becomes 1999 cents. A blank unit falls back to a fixed default.
            if (isEdit) {
                ApiClient.updateService(
                    session.token,
                    editingServiceId,
                    gameId = gameIdState.value,
                    title = titleState.value,
                    description = desc,
                    category = category,
                    priceCents = Math.round(yuan * 100).toInt(),
                    unit = unitState.value.ifBlank { "小时" },
                    tags = tags,
                    coverUrl = coverUrlState.value,
                    clubId = clubIdState.value
                )
            } else {
                ApiClient.createService(
                    session.token,
                    gameId = gameIdState.value,
                    title = titleState.value,
                    description = desc,
                    category = category,
                    priceCents = Math.round(yuan * 100).toInt(),
                    unit = unitState.value.ifBlank { "小时" },
                    tags = tags,
                    coverUrl = coverUrlState.value,
                    clubId = clubIdState.value
                )
            }
        }
        // The tip prefix depends on isEdit, and the title shown comes from the returned row rather
        // than titleState.
        result.onSuccess { row ->
            tipState.value = if (isEdit) "已保存 · " + row.title else "提交成功 · " + row.title
            onDone()
        }
        result.onFailure { e ->
            tipState.value = e.message ?: "提交失败"
        }
        // Runs after either outcome; on success onDone has already been called by this point.
        savingState.value = false
}
