/*
 * Builds a callback taking a service id: it stores the id in orderServiceId, then sets meRoute to
 * "orderService".
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal fun OrderServiceSelect90(orderServiceId: MutableState<String>, meRoute: MutableState<String?>) =
                                        { serviceId: String ->
                                          orderServiceId.value = serviceId
                                          meRoute.value = "orderService"
                                        }
