/*
 * First string callback for the wish list screen; it ignores its input.
 */
package com.selvero.baomihua

internal val wishListTextHandler1: (String) -> Unit = { }
