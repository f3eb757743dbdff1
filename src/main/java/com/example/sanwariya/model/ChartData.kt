package com.example.sanwariya.model

// One day of a main market's chart: open panna digits, jodi, close panna digits
data class ChartData(
    val day: String,
    val date: String,
    val open: List<String>,
    val jodi: String,
    val close: List<String>
)
