package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class CloseLootSheetAction(
    private val homeSheetReturn: MutableState<String?>,
    private val homeSheet: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        closeOrReturnHomeSheet(homeSheetReturn, homeSheet)
    }
}
