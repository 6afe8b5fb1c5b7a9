package com.selvero.baomihua

class ApiClient {

    data class IdentitySnap(
        val verified: Boolean,
        val isMinor: Boolean,
        val mode: String,
        val verifiedAt: String
    )
    
    /**
     * bio may be omitted and defaults to empty.
     */
    data class DevAccount(
        val id: String,
        val nickname: String,
        val role: String,
        val bio: String = ""
    )
    
    data class FriendRow(
        val id: String,
        val peerId: String,
        val nickname: String,
        val status: String,
        val direction: String
    )
    
    data class DressItemRow(
        val id: String,
        val name: String,
        val qty: Int,
        val equipped: Boolean
    )
    
    /**
     * Price is whole cents in a Long, so 1999 means 19.99 with no floating-point rounding.
     */
    data class FavoriteRow(
        val id: String,
        val targetType: String,
        val targetId: String,
        val title: String,
        val subtitle: String,
        val priceCents: Long,
        val providerId: String,
        val providerName: String
    )

    data class GroupMessageRow(
        val id: String,
        val senderId: String,
        val body: String,
        val createdAt: String
    )

    /**
     * Same fields as GroupMessageRow but a distinct type, so neither can be passed where the other
     * is expected.
     */
    data class DirectMessageRow(
        val id: String,
        val senderId: String,
        val body: String,
        val createdAt: String
    )

}
