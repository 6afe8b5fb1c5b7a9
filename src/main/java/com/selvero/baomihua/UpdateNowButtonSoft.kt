/*
 * Clickable accent text that passes the scope, progress state, context and update info to
 * startInAppUpdate. It behaves the same as UpdateNowButton.
 */
package com.selvero.baomihua

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selvero.baomihua.ui.theme.accent
import kotlinx.coroutines.CoroutineScope

@Composable
fun UpdateNowButtonSoft(
  info: AppUpdateInfo,
  updateScope: CoroutineScope,
  updateProgress: MutableState<String>,
  ctx: Context,
) {
  // Because clickable comes before padding, the 8 dp padding lies inside the tap area.
  Text(
    "立即更新",
    modifier = Modifier
      .clickable { startInAppUpdate(updateScope, updateProgress, ctx, info) }
      .padding(8.dp),
    color = accent,
    fontWeight = FontWeight.Bold
  )
}
