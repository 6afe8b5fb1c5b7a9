/*
 * Bold line naming the version a forced update requires, read from the update info.
 */
package com.selvero.baomihua

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
fun RequiredVersionText(info: AppUpdateInfo) {
  Text("必须更新至 ${info.versionName}", fontWeight = FontWeight.Bold)
}
