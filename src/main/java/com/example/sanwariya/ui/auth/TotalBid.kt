/*
 * Listens to the whole bids collection, newest first. On each snapshot it keeps only documents
 * stamped since local midnight, then shows their summed amount and one row per bid. Filtering
 * happens on the device, not in the query, so every bid is delivered and the list and total are
 * rebuilt together each time.
 */
package com.example.sanwariya.ui.auth

import android.os.Bundle
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.sanwariya.R
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import java.time.LocalDate
import java.time.ZoneId

/**
 * Admin screen: today's bids, newest first, and their total amount.
 */
class TotalBid : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_total_bid)

        val bidListView = findViewById<ListView>(R.id.history_list_view)
        val totalTextView = findViewById<TextView>(R.id.today_total_amount)
        // Computed once when the screen opens, in the device's time zone, so the cutoff stays on
        // that day for as long as the listener runs.
        val startOfToday = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()

        FirebaseFirestore.getInstance().collection("bids")
            .orderBy("timestamp", Query.Direction.DESCENDING)
            .addSnapshotListener { documents, _ ->
                val todaysBids = documents?.filter { (it.getLong("timestamp") ?: 0) >= startOfToday }
                    ?: return@addSnapshotListener

                // A bid without a timestamp counts as 0 and is dropped by the filter, and one
                // without an amount adds 0. Bids of 100 now, 50 a second ago and 500 two days ago
                // give ₹150.
                totalTextView.text = "Today's Total: ₹${todaysBids.sumOf { it.getLong("bidAmount") ?: 0 }}"
                val rows = todaysBids.map {
                    mapOf(
                        "user" to it.getString("userPhone"),
                        "market" to it.getString("selectedButton"),
                        "gameType" to it.getString("gameType"),
                        "number" to it.getString("bidNumber"),
                        "amount" to "₹${it.getLong("bidAmount") ?: 0}"
                    )
                }
                // The key array and the id array pair up by position, so each key's text lands in
                // the view at the same index.
                bidListView.adapter = SimpleAdapter(
                    this, rows, R.layout.item_total_bid,
                    arrayOf("user", "market", "gameType", "number", "amount"),
                    intArrayOf(R.id.user, R.id.tvButton, R.id.game_type, R.id.bid_number, R.id.bid_amount)
                )
            }
    }
}
