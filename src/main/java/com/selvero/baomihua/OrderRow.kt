/*
 * Immutable row of order fields, all held as strings, including amountYuan; only the first six
 * must be passed, and the rest default to empty strings.
 */
package com.selvero.baomihua

data class OrderRow(
    val id: String,
    val title: String,
    val status: String,
    val paymentStatus: String,
    val amountYuan: String,
    val orderNo: String,
    val counterparty: String = "",
    val providerId: String = "",
    val buyerName: String = "",
    val providerName: String = "",
    val gameName: String = "",
    val refundStatus: String = "",
    val disputeReason: String = "",
    val requirements: String = "",
    val createdAt: String = "",
)
