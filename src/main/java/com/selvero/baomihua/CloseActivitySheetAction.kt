package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class CloseActivitySheetAction(
    private val homeSheetReturn: MutableState<String?>,
    private val homeSheet: MutableState<String?>
) : () -> Unit {
    /**
     * Same shape as the other close actions, so it can be passed wherever a zero-argument callback
     * is expected.
     */
    override fun invoke() {
        closeOrReturnHomeSheet(homeSheetReturn, homeSheet)
    }
}
