/*
 * Builds a callback that stores the given user id in playerProviderId and sets meRoute to
 * "player".
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal fun PlayerSelect(playerProviderId: MutableState<String>, meRoute: MutableState<String?>) =
                                        { userId: String ->
                                          playerProviderId.value = userId
                                          meRoute.value = "player"
                                        }
