/*
 * Click handler that stores opt as the chosen declaration, writes a matching tip and then sets the
 * sheet state to null.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

class SelectDeclaration(
    private val opt: String,
    private val declarationDelegate: MutableState<String>,
    private val tipDelegate: MutableState<String>,
    private val sheetDelegate: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        declarationDelegate.value = opt
        // The tip is a fixed prefix followed by opt, and it overwrites any earlier tip.
        tipDelegate.value = "\u5df2\u9009\u62e9\u58f0\u660e\uff1a" + opt
        sheetDelegate.value = null
    }
}
