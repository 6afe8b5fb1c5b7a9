/*
 * Immutable inbox entry compared by value; only actionPath may be omitted when constructing.
 */
package com.selvero.baomihua

data class InboxRow(
    val id: String,
    val title: String,
    val body: String,
    val time: String,
    val actionPath: String = ""
)
