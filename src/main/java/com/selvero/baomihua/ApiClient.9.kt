package com.selvero.baomihua

class ApiClient {
    /**
     * Amounts are whole cents as Int; both deposit deltas default to 0, so entries that don't move
     * the deposit can omit them.
     */
    data class WalletEntry(
        val id: String,
        val kind: String,
        val note: String,
        val amountCents: Int,
        val createdAt: String,
        val referenceId: String = "",
        val depositDelta: Int = 0,
        val depositRefundingDelta: Int = 0,
    )
    /**
     * The deposit requirement fields default to zero and false, so a snapshot built without them
     * reads as not qualified.
     */
    data class WalletSnapshot(
        val spendableCents: Int, val ongoingCents: Int, val settlingCents: Int, val withdrawalFrozenCents: Int, val depositCents: Int,
        val depositRequiredCents: Int = 0,
        val depositRefundingCents: Int = 0,
        val depositShortfallCents: Int = 0,
        val depositQualified: Boolean = false,
    )
    data class WalletTopupRecord(val id: String, val amountCents: Int, val status: String, val orderNo: String, val purpose: String = "", val createdAt: String = "")
    data class WalletWithdrawal(val id: String, val amountCents: Int, val status: String, val createdAt: String = "", val failureReason: String = "")
}
