package com.selvero.baomihua

/**
 * No-op callback without arguments; a single shared instance does nothing.
 */
internal object DailyTaskScreenLambda : () -> Unit {
    override fun invoke() = Unit
}
