package com.selvero.baomihua

internal object HomeFeedOpenOrderNoOp : (String) -> Unit {

    /**
     * Ignores the given string; calling this changes no state at all.
     */
    override fun invoke(it: String) {
    }
}
