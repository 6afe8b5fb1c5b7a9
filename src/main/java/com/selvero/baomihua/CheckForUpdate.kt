/*
 * Fetches update info; a null result or no update leaves both states untouched, otherwise
 * info.force picks the forced or soft state.
 */
package com.selvero.baomihua

import android.content.Context
import androidx.compose.runtime.MutableState

suspend fun checkForUpdate(
  ctx: Context,
  forceUpdate: MutableState<AppUpdateInfo?>,
  softUpdate: MutableState<AppUpdateInfo?>,
) {
  val info = AppUpdate.fetchLatest() ?: return
  if (!AppUpdate.hasUpdate(ctx, info)) return
  if (info.force) forceUpdate.value = info else softUpdate.value = info
}
