/*
 * Immutable record describing one service listing with provider, club, pricing and display fields.
 */
package com.selvero.baomihua

/**
 * Only the first four fields are required; the rest default to empty, zero or false, except unit.
 */
data class ServiceRow(
    val id: String,
    val title: String,
    val priceYuan: String,
    val meta: String,
    val providerName: String = "",
    val providerId: String = "",
    val providerAvatarUrl: String = "",
    val priceCents: Int = 0,
    val coverUrl: String = "",
    val completedCount: Int = 0,
    val tags: List<String> = emptyList(),
    val clubVerified: Boolean = false,
    val description: String = "",
    val gameId: String = "",
    val category: String = "",
    val unit: String = "小时",
    val clubId: String = "",
    val clubName: String = "",
    val status: String = "",
)
