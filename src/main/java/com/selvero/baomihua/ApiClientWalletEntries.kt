/*
 * Requests wallet ledger rows on the IO dispatcher, passing limit as a query parameter, and turns
 * each object row into a WalletEntry.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ApiClient.walletEntriesRequest(limit: Int, token: String): List<ApiClient.WalletEntry> =
    withContext(Dispatchers.IO) {
        val rows = ApiClient.jsonArrayData(ApiClient.getJson("/api/wallet/entries?limit=$limit", token))
        buildList {
            for (index in 0 until rows.length()) {
                // Non-object rows are skipped rather than failing the list.
                val row = rows.optJSONObject(index) ?: continue
                // Blank kind gets a fixed label, blank note reuses reference_id, and created_at
                // keeps its first 19 characters, which drops any fraction or zone from an ISO-8601
                // time.
                add(ApiClient.WalletEntry(
                    id = row.optString("id"),
                    kind = row.optString("kind").ifBlank { "流水" },
                    note = row.optString("note").ifBlank { row.optString("reference_id") },
                    amountCents = row.optInt("amount_cents"),
                    createdAt = row.optString("created_at").take(19),
                    referenceId = row.optString("reference_id"),
                    depositDelta = row.optInt("deposit_delta"),
                    depositRefundingDelta = row.optInt("deposit_refunding_delta"),
                ))
            }
        }
    }
