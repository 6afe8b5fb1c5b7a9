package com.selvero.baomihua

class ApiClient {
    data class CirclePostRow(
        val id: String,
        val kind: String,
        val author: String,
        val body: String,
        val mediaUrl: String,
        val createdAt: String
    )

    /**
     * platformQualified is stored as its own flag, not computed from platformCents and
     * platformRequired, so the two can disagree.
     */
    data class ClubDeposits(
        val platformCents: Int,
        val platformRequired: Int,
        val platformQualified: Boolean,
        val memberCents: Int,
        val memberRequired: Int
    )

    /**
     * Fields with defaults may be left out when constructing; members and services then stay empty
     * and canManage false, so a missing value means no management access.
     */
    data class ClubDetail(
        val id: String,
        val name: String,
        val description: String,
        val ownerName: String,
        val memberCount: Int,
        val verified: Boolean,
        val coverUrl: String,
        val avatarUrl: String = "",
        val status: String,
        val members: List<ClubMember> = emptyList(),
        val services: List<ServiceRow> = emptyList(),
        val canManage: Boolean = false,
        val managementRole: String = "",
        val myMembershipStatus: String = ""
    )

    data class ClubMember(
        val userId: String,
        val name: String,
        val role: String,
        val status: String = ""
    )

}
