/*
 * Shows the update notes, or a fixed fallback when they are blank, followed after an empty line by
 * any non-blank progress text.
 */
package com.selvero.baomihua

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selvero.baomihua.ui.theme.muted

@Composable
fun UpdateNotesText(info: AppUpdateInfo, updateProgress: MutableState<String>) {
  Text(
    (info.notes.ifBlank { "请安装最新版本后继续使用" }) +
      if (updateProgress.value.isNotBlank()) "\n\n${updateProgress.value}" else "",
    color = muted
  )
}
