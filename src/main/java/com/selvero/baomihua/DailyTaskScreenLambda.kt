package com.selvero.baomihua

/**
 * No-op callback without arguments; a single shared instance does nothing.
 */
private object DailyTaskScreenLambda : () -> Unit {
    override fun invoke() = Unit
}
