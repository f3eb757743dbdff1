/*
 * Every field has a default, so the class also has a no-argument constructor.
 */
package com.example.sanwariya.ui.auth

data class ButtonDataKalyan(
    val name: String = "",
    val number: String = "",
    val selectedButton: String = ""
)
