/*
 * Returns a listener that writes the percent as status text, e.g. 40 gives "下载中 40%".
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal fun updateProgressListener(
    updateProgress: MutableState<String>,
): (Int) -> Unit = { percent ->
    updateProgress.value = "下载中 $percent%"
}
