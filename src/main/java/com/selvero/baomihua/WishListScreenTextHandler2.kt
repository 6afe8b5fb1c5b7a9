package com.selvero.baomihua

/**
 * Empty handler that accepts any text and ignores it.
 */
private val wishListTextHandler2: (String) -> Unit = { }
