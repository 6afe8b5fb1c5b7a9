/*
 * Builds a callback that clears meRoute by setting it to null.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal fun MeRouteClear88(meRoute: MutableState<String?>) = { meRoute.value = null }
