/*
 * Builds a callback that clears providerClubId by setting it to null.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal fun ProviderClubClear(providerClubId: MutableState<String?>) = { providerClubId.value = null }
