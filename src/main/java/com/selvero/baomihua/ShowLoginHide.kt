/*
 * Builds a callback that sets showLogin to false when it is invoked.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal fun ShowLoginHide(showLogin: MutableState<Boolean>) = { showLogin.value = false }
