package com.example.sanwariya.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.sanwariya.R
import com.example.sanwariya.model.ChartData

/**
 * One block per day: day and date, the open digits, the jodi and the close digits.
 */
open class CalendarAdapter(private val chartList: List<ChartData>) :
    RecyclerView.Adapter<CalendarAdapter.BlockViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_calendar_block, parent, false)
        return BlockViewHolder(view)
    }

    override fun onBindViewHolder(holder: BlockViewHolder, position: Int) {
        val chartData = chartList[position]
        holder.dayText.text = chartData.day
        holder.dateText.text = chartData.date
        holder.leftColumn.text = chartData.open.joinToString("\n")
        holder.middleText.text = chartData.jodi
        holder.rightColumn.text = chartData.close.joinToString("\n")
    }

    override fun getItemCount(): Int = chartList.size

    class BlockViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dayText: TextView = view.findViewById(R.id.dayText)
        val dateText: TextView = view.findViewById(R.id.dateText)
        val leftColumn: TextView = view.findViewById(R.id.leftColumn)
        val middleText: TextView = view.findViewById(R.id.middleText)
        val rightColumn: TextView = view.findViewById(R.id.rightColumn)
    }
}
