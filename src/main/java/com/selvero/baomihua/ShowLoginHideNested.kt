/*
 * Builds a callback that also sets showLogin to false when invoked.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal fun ShowLoginHideNested(showLogin: MutableState<Boolean>) = { showLogin.value = false }
