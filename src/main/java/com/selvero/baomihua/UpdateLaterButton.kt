/*
 * Shows a muted "稍后" label that clears the shared softUpdate state to null when tapped.
 */
package com.selvero.baomihua

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selvero.baomihua.ui.theme.muted

@Composable
internal fun UpdateLaterButton(softUpdate: MutableState<AppUpdateInfo?>) {
    // Clickable is applied before padding, so the tap area also covers the 8dp of padding around
    // the text.
    Text(
        "稍后",
        color = muted,
        // 关闭软更新提示
        modifier = Modifier.clickable { softUpdate.value = null }.padding(8.dp),
    )
}
