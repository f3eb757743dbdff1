/*
 * Holds one add-money request's amount and status as display text.
 */
package com.example.sanwariya.ui.auth

data class AddMoneyHistory(
    val amount: String,
    val status: String
)
