/*
 * Shows a bold heading that puts the update's versionName after the new-version label.
 */
package com.selvero.baomihua

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun VersionTitle(info: AppUpdateInfo) {
    Text("发现新版本 ${info.versionName}", fontWeight = FontWeight.Bold)
}
