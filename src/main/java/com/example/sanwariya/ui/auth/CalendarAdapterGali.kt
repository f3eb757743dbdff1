package com.example.sanwariya.ui.auth

import com.example.sanwariya.model.ChartData
import com.example.sanwariya.model.ChartDataGali

// A Gali day shows its one result in the middle of the block
class CalendarAdapterGali(chartList: List<ChartDataGali>) :
    CalendarAdapter(chartList.map { ChartData(it.day, it.date, emptyList(), it.open, emptyList()) })
