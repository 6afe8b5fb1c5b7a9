/*
 * Sets the me route to "onboarding" each time it is invoked.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class OnboardingRoute(
    private val meRouteDelegate: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        meRouteDelegate.value = "onboarding"
    }
}
