/*
 * A stateless handler whose call has no effect.
 */
package com.selvero.baomihua

internal object OnboardingHubOpenJoinNoOp : () -> Unit {
    override fun invoke() = Unit
}
