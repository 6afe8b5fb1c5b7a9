package com.selvero.baomihua

/**
 * No-op callback without arguments; calling it changes no state.
 */
internal object ClubDetailScreenLambda5 : () -> Unit {
    override fun invoke() = Unit
}
