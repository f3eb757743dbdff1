package com.example.sanwariya.ui.auth

// Define a data class to handle button data
data class ButtonData(
    val name: String = "",
    val number: String = "",
    val selectedButton: String = ""
)
