package com.example.sanwariya.model

data class ChartDataGali(
    val day: String,
    val date: String,
    val open: String
)
