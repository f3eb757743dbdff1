/*
 * Turns each BidData into an item_bid_history row. bidList is read directly at bind time, so
 * changes the owner makes in place appear once it notifies the adapter. Zero winnings and missing
 * timestamps get fixed fallback text.
 */
package com.example.sanwariya.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.sanwariya.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.BidData

class BidHistoryAdapter(private val bidList: List<BidData>) :
    RecyclerView.Adapter<BidHistoryAdapter.BidViewHolder>() {

    /**
     * One formatter per adapter, in 12-hour time with AM/PM and month names from the device
     * locale.
     */
    private val dateFormat = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BidViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bid_history, parent, false)
        return BidViewHolder(view)
    }

    override fun onBindViewHolder(holder: BidViewHolder, position: Int) {
        val bid = bidList[position]
        holder.bidNumberText.text = bid.bidNumber
        holder.selectedButtonText.text = bid.selectedButton
        holder.gameTypeText.text = bid.gameType
        holder.bidAmountText.text = "₹${bid.bidAmount}"
        holder.statusText.text = bid.status  // ✅ Show Bid Status
        holder.winningBalanceText.text =
            if (bid.winningAmount > 0) "₹${bid.winningAmount}" else "₹0.00" // ✅ Show Winnings
        // The timestamp is treated as milliseconds since the epoch; 0, which the activity sets
        // when the field is absent, shows "N/A".
        holder.bidDateTextView.text =
            if (bid.timestamp > 0) dateFormat.format(Date(bid.timestamp)) else "N/A"
    }

    override fun getItemCount(): Int = bidList.size

    /**
     * Looks up each view once per inflated row, so binding does not repeat findViewById.
     */
    class BidViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bidNumberText: TextView = view.findViewById(R.id.bid_number)
        val selectedButtonText: TextView = view.findViewById(R.id.selected_button)
        val gameTypeText: TextView = view.findViewById(R.id.game_type)
        val bidAmountText: TextView = view.findViewById(R.id.bid_amount)
        val statusText: TextView = view.findViewById(R.id.bid_status)
        val winningBalanceText: TextView = view.findViewById(R.id.winning_balance)
        val bidDateTextView: TextView = view.findViewById(R.id.bidDateTextView)
    }
}
