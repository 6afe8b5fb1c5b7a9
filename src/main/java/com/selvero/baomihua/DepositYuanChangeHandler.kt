/*
 * Copies each text edit verbatim into the deposit-amount state, with no parsing or validation.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class DepositYuanChangeHandler(
    private val depositYuanState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        depositYuanState.value = it
    }
}
