/*
 * Second string callback for the wish list screen; it ignores its input.
 */
package com.selvero.baomihua

internal val wishListTextHandler2: (String) -> Unit = { }
