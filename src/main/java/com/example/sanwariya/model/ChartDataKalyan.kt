package com.example.sanwariya.model

// One day of a Starline chart: panna digits and the single digit
data class ChartDataKalyan(
    val day: String,
    val date: String,
    val left: List<String>,
    val right: String
)
