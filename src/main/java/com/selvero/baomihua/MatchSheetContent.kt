/*
 * Renders MatchScreen in a column scope, passing the session and a callback that sets showMatch to
 * false.
 */
package com.selvero.baomihua

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class MatchSheetContent (private val session: SessionStore, private val showMatch: MutableState<Boolean>) {
    @Composable
    operator fun ColumnScope.invoke() {
                // remember keeps one lambda instance across recompositions, so the callback stays
                // stable.
                MatchScreen(session, remember { { showMatch.value = false } })
              }
}
