package com.selvero.baomihua

/** 圈子列表行。 */
data class ClubRow(
    val id: String, val name: String, val meta: String,
    val coverUrl: String = "", val verified: Boolean = false, val memberCount: Int = 0,
)
