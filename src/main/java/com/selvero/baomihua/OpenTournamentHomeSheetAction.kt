/*
 * Opens the tournament sheet and records "activity" as the sheet to return to, when invoked.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class OpenTournamentHomeSheetAction(
    private val homeSheetReturn: MutableState<String?>,
    private val homeSheet: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        homeSheetReturn.value = "activity"
        homeSheet.value = "tournament"
    }
}
