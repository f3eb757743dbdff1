/*
 * Holds one money request's amount, user and optional payment details.
 */
package com.example.sanwariya.ui.auth

data class AdminRequest(
    val requestId: String,
    val amount: Long,
    val userId: String,
    val type: String?,
    val upiId: String?,
    val bankName: String?,
    val accountNumber: String?,
    val ifscCode: String?
)
