package com.example.sanwariya.ui.auth

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.example.sanwariya.R

/**
 * One row per request: its amount and status.
 */
class AddMoneyHistoryAdapter(context: Context, private val historyList: List<AddMoneyHistory>) :
    ArrayAdapter<AddMoneyHistory>(context, R.layout.item_addmoney_history, historyList) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_addmoney_history, parent, false)
        val history = historyList[position]
        view.findViewById<TextView>(R.id.tvAmount).text = "₹${history.amount}"
        view.findViewById<TextView>(R.id.status_text).text = history.status
        return view
    }
}
