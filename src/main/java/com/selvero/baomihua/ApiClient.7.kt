package com.selvero.baomihua

class ApiClient(
    private val baseUrl: String
) {
    /**
     * Money comes in two forms. amountYuan keeps the text as given, while unitPriceCents is an
     * integer count of cents. Both timestamps are epoch milliseconds.
     */
    data class Order(
        val id: String,
        val game: String,
        val contentType: String,
        val region: String,
        val model: String,
        val providerCount: Int,
        val durationHours: Int,
        val amountYuan: String,
        val deliveredPowerCoin: Int,
        val status: String,
        val createdAtEpochMs: Long,
        val providerName: String,
        val matchDeadlineEpochMs: Long,
        val unitPriceCents: Int
    )

    data class JobRow(
        val id: String,
        val title: String,
        val game: String,
        val amountYuan: String,
        val requirements: String
    )

    data class OpsCoupon(
        val id: String,
        val title: String,
        val rule: String
    )

    /**
     * spentCents and needCents are integer cents, like the other *Cents fields.
     */
    data class MembershipRow(
        val tier: String,
        val badge: String,
        val spentCents: Int,
        val nextTier: String,
        val needCents: Int,
        val note: String
    )

    /**
     * Only senderRole has a default, so it may be left out when building a message; every other
     * field must be passed.
     */
    data class OrderMessage(
        val id: String,
        val content: String,
        val senderName: String,
        val senderRole: String = "",
        val kind: String
    )

    data class ProviderStats(
        val acceptedCount: Int
    )

    data class ProviderSettlementRow(
        val id: String,
        val boostOrderId: String,
        val amountYuan: String,
        val status: String,
        val createdAtEpochMs: Long
    )

    data class PublicSite(
        val brandHeadline: String,
        val brandSubline: String,
        val homeNotice: String
    )

    data class OnlineProviderRow(
        val userId: String,
        val nickname: String,
        val status: String
    )

    data class LootDrawRow(
        val prize: String,
        val kind: String,
        val virtualCoinCents: Int
    )

    data class MatchResult(
        val matched: Boolean,
        val reason: String,
        val providerName: String,
        val unitPriceCents: Int,
        val orderNo: String
    )
}
