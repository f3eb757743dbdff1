package com.example.sanwariya.ui.auth

import com.example.sanwariya.model.ChartData
import com.example.sanwariya.model.ChartDataKalyan

// A Starline day shows its panna digits on the left and its single digit in the middle
class CalendarAdapterKalyan(chartList: List<ChartDataKalyan>) :
    CalendarAdapter(chartList.map { ChartData(it.day, it.date, it.left, it.right, emptyList()) })
