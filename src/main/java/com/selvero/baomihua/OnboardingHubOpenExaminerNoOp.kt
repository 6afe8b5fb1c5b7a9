/*
 * A single shared handler that does nothing when invoked.
 */
package com.selvero.baomihua

internal object OnboardingHubOpenExaminerNoOp : () -> Unit {
    override fun invoke() = Unit
}
