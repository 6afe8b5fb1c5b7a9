/*
 * Carries one video slide's key, name, caption and media address together.
 */
package com.selvero.baomihua

internal data class CircleVideoSlide(val key: String, val name: String, val caption: String, val mediaUrl: String)
