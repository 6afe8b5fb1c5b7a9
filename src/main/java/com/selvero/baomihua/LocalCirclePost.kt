/*
 * Immutable post record compared by value; every field is required, and createdAt is a Long.
 */
package com.selvero.baomihua

data class LocalCirclePost(
    val id: String,
    val kind: String,
    val author: String,
    val body: String,
    val mediaUrl: String,
    val createdAt: Long
)
