/*
 * Reads the Pending documents of withdrawal_requests and turns each into an AdminRequest with its
 * document id and payout fields. It hands that list to AdminRequestAdapter along with the
 * collection name and the Firestore instance.
 */
package com.example.sanwariya.ui.auth

import android.os.Bundle
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.example.sanwariya.R
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Admin screen: the Pending withdrawal requests, each to approve or reject.
 */
class WithdrawalRequests : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.item_withdrawal_request)

        val db = FirebaseFirestore.getInstance()
        val requestListView = findViewById<ListView>(R.id.withdrawalrequests_list)

        // A one-time get rather than a listener, so this class queries only once, when the screen
        // opens.
        db.collection("withdrawal_requests")
            .whereEqualTo("status", "Pending")
            .get()
            .addOnSuccessListener { documents ->
                val requests = documents.map {
                    // A missing amount becomes 0 and a missing userId an empty string; type and
                    // the UPI and bank fields stay null when absent.
                    AdminRequest(
                        it.id, it.getLong("amount") ?: 0, it.getString("userId") ?: "", it.getString("type"),
                        it.getString("upiId"), it.getString("bankName"), it.getString("accountNumber"), it.getString("ifscCode")
                    )
                }
                requestListView.adapter = AdminRequestAdapter(this, requests, "withdrawal_requests", db)
            }
    }
}
