/*
 * Click handler that stores opt as the chosen appeal type, replacing any earlier choice, then sets
 * the sheet state to null.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

class SelectAppealType(
    private val opt: String,
    private val appealTypeDelegate: MutableState<String>,
    private val sheetDelegate: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        appealTypeDelegate.value = opt
        sheetDelegate.value = null
    }
}
