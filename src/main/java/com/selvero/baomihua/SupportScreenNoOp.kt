/*
 * Empty no-argument callback for the support screen; calling it does nothing.
 */
package com.selvero.baomihua

internal val supportScreenNoOp: () -> Unit = { }
