/*
 * Immutable game record compared by value; cover URL and categories are optional when
 * constructing.
 */
package com.selvero.baomihua

data class GameItem(
    val id: String,
    val name: String,
    val shortName: String,
    val coverUrl: String = "",
    val categories: List<String> = emptyList()
)
