package com.example.sanwariya.ui.auth

import com.example.sanwariya.R

/**
 * The Gali markets of "button_gali": the last four of MainActivity's markets.
 */
class GaliDisawar : MarketListActivity(
    R.layout.activity_gali_disawar,
    "button_gali",
    arrayOf("Left Digit", "Right Digit", "Jodi Digit"),
    ResultChartGali::class.java,
    MainActivity.markets.takeLast(4).associate { it.name to it.name },
    "**"
)
