/*
 * Builds the muted body text of the update prompt from the release notes and the current progress
 * string, both read on each recomposition.
 */
package com.selvero.baomihua

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.selvero.baomihua.ui.theme.muted

/** 版本说明；[updateProgress] 非空时附在其后。 */
@Composable
internal fun UpdateNotes(info: AppUpdateInfo, updateProgress: MutableState<String>) {
    // Notes that are empty or only whitespace are replaced by the fixed default text.
    val notes = info.notes.takeIf { it.isNotBlank() } ?: "体验优化与问题修复"
    val progress = updateProgress.value
    // A progress string of only whitespace counts as blank, so it is left out.
    val body = if (progress.isNotBlank()) "$notes\n\n$progress" else notes
    Text(body, color = muted)
}
