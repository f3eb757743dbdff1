package com.example.sanwariya.ui.auth

import com.example.sanwariya.R
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The Starline markets of "button_play", one per Starline time in MainActivity's markets. Their
 * empty number has no "-", so CheckWinningBidWorkerForKalyan leaves their bids pending.
 */
class KalyanStarline : MarketListActivity(
    R.layout.activity_play_starline,
    "button_play",
    arrayOf("Single Digit", "Single Panna", "Double Panna", "Triple Panna"),
    ResultChartKalyan::class.java,
    MainActivity.markets.filter { it.name == "Kalyan Starline" }.associate {
        val time = LocalTime.of(it.hour, it.minute).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH))
        "starline${it.hour}" to "${it.name} $time"
    },
    "***"
)
