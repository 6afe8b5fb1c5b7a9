/*
 * Fetches the wallet on the IO dispatcher and copies each cent balance and the deposit
 * qualification flag from the reply's data into a WalletSnapshot.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun ApiClient.walletRequest(token: String): ApiClient.WalletSnapshot =
    withContext(Dispatchers.IO) {
        // A reply without data yields an all-zero snapshot with depositQualified false.
        val data = ApiClient.getJson("/api/wallet", token).optJSONObject("data") ?: JSONObject()
        // Amounts stay as integer cents, and nothing is converted to currency units here.
        ApiClient.WalletSnapshot(
            spendableCents = data.optInt("spendable_cents"),
            ongoingCents = data.optInt("ongoing_cents"),
            settlingCents = data.optInt("settling_cents"),
            withdrawalFrozenCents = data.optInt("withdrawal_frozen_cents"),
            depositCents = data.optInt("deposit_cents"),
            depositRequiredCents = data.optInt("deposit_required_cents"),
            depositRefundingCents = data.optInt("deposit_refunding_cents"),
            depositShortfallCents = data.optInt("deposit_shortfall_cents"),
            depositQualified = data.optBoolean("deposit_qualified"),
        )
    }
