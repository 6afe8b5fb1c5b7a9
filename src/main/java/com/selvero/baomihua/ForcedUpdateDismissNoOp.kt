/*
 * An empty lambda, used as a callback that does nothing when invoked.
 */
package com.selvero.baomihua

internal val ForcedUpdateDismissNoOp = {}
