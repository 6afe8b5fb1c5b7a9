package com.selvero.baomihua

/** No-op callback used by the dress shop screen. */
object DressShopClose : () -> Unit {
    /**
     * Deliberately empty; invoking it has no effect.
     */
    override fun invoke() {}
}
