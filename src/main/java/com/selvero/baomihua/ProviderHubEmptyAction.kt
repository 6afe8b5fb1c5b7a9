/*
 * Shared no-op lambda; invoking it does nothing at all.
 */
package com.selvero.baomihua

internal val ProviderHubEmptyAction: () -> Unit = {}
