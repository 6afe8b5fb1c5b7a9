/*
 * Builds a callback that clears meRoute by setting it to null.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal fun MeRouteClear94(meRoute: MutableState<String?>) = { meRoute.value = null }
