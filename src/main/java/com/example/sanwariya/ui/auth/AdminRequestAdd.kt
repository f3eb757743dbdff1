/*
 * Holds one add-money request: its document id, amount, user and optional payment details.
 */
package com.example.sanwariya.ui.auth

data class AdminRequestAdd(
    val requestId: String,
    val amount: Long,
    val userId: String,
    val type: String?,
    val upiId: String?,
    val bankName: String?,
    val accountNumber: String?,
    val ifscCode: String?
)
