package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class CloseDailySheetAction(
    private val homeSheetReturn: MutableState<String?>,
    private val homeSheet: MutableState<String?>
) : () -> Unit {
    /**
     * Gives the helper both the open sheet and its saved return target.
     */
    override fun invoke() {
        closeOrReturnHomeSheet(homeSheetReturn, homeSheet)
    }
}
