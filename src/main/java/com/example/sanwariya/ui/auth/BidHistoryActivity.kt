/*
 * Shows the current user's bids as a live list, newest first. onCreate reads the saved phone
 * number and closes the screen if there is none. It then connects the RecyclerView to an adapter
 * that shares bidList, and starts a Firestore snapshot listener. Each snapshot refills bidList in
 * place and tells the adapter to redraw. onDestroy removes the listener.
 */
package com.example.sanwariya.ui.auth

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.sanwariya.R
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import unnamed.BidData

class BidHistoryActivity : AppCompatActivity() {

    private lateinit var db: FirebaseFirestore
    private lateinit var auth: FirebaseAuth
    private lateinit var bidHistoryRecyclerView: RecyclerView
    private lateinit var bidHistoryAdapter: BidHistoryAdapter
    /**
     * The adapter holds this same list object, so it must only be changed in place and never
     * reassigned, or the adapter will stop seeing updates.
     */
    private val bidList = mutableListOf<BidData>()
    private lateinit var userPhone: String
    /**
     * Stays null if the screen finishes early because no phone is stored; the safe call in
     * onDestroy handles that case.
     */
    private var bidListener: ListenerRegistration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bid_history)

        db = FirebaseFirestore.getInstance()
        auth = FirebaseAuth.getInstance()

        val backButton = findViewById<ImageView>(R.id.back_buttons)
        backButton.setOnClickListener { finish() }

        // ✅ Get User Phone from SharedPreferences
        val sharedPref = getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
        // A missing key gives the blank default, which the check below treats as not logged in.
        userPhone = sharedPref.getString("userPhone", "") ?: ""

        // ✅ Check if user is logged in
        if (userPhone.isEmpty()) {
            Toast.makeText(this, "❌ Error: User not logged in!", Toast.LENGTH_SHORT).show()
            Log.e("BidHistoryActivity", "❌ Error: User phone not found in SharedPreferences!")
            finish()
            return
        }

        Log.d("BidHistoryActivity", "📌 Fetching bid history for user: $userPhone")

        // ✅ Initialize RecyclerView before calling fetchBidHistory()
        bidHistoryRecyclerView = findViewById(R.id.bid_history_recycler_view)
        bidHistoryRecyclerView.layoutManager = LinearLayoutManager(this)
        // Must be set up before fetchBidHistory, because the listener callback calls
        // notifyDataSetChanged on this adapter.
        bidHistoryAdapter = BidHistoryAdapter(bidList)
        bidHistoryRecyclerView.adapter = bidHistoryAdapter

        // ✅ Fetch bid history
        fetchBidHistory()
    }

    override fun onDestroy() {
        super.onDestroy()
        bidListener?.remove() // the list stays live only while the screen is open
    }

    private fun fetchBidHistory() {
        // An equality filter on one field with ordering on another needs a Firestore composite
        // index; without it the listener gets an error instead of data.
        bidListener = db.collection("bids")
            .whereEqualTo("userPhone", userPhone)
            .orderBy("timestamp", Query.Direction.DESCENDING)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    // On error the list keeps whatever it last showed.
                    Log.e("BidHistoryActivity", "❌ Error fetching bid history: $error")
                    return@addSnapshotListener
                }

                // Each snapshot carries the full query result, so the list is cleared and rebuilt
                // rather than appended to, which avoids duplicate rows.
                bidList.clear()
                snapshot!!.forEach { document ->
                    val bid = document.toObject(BidData::class.java)
                    // Reads the field as a Long; if it is missing the value becomes 0L, which the
                    // adapter shows as "N/A".
                    bid.timestamp = document.getLong("timestamp") ?: 0L
                    bidList.add(bid)
                }
                bidHistoryAdapter.notifyDataSetChanged()
            }
    }
}
