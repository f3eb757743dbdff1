package com.example.sanwariya.ui.auth

import android.os.Bundle
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.example.sanwariya.R
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Admin screen: the Pending add-money requests, each to approve or reject.
 */
class AddMoneyRequest : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.item_addmoney_request)

        val db = FirebaseFirestore.getInstance()
        val requestListView = findViewById<ListView>(R.id.addmoney_requests_list)

        db.collection("add_money_requests")
            .whereEqualTo("status", "Pending")
            .get()
            .addOnSuccessListener { documents ->
                val requests = documents.map {
                    AdminRequestAdd(
                        it.id, it.getLong("amount") ?: 0, it.getString("userId") ?: "", it.getString("type"),
                        it.getString("upiId"), it.getString("bankName"), it.getString("accountNumber"), it.getString("ifscCode")
                    )
                }
                // The adapter recreates this screen after each change, which loads the list again
                requestListView.adapter = AdminRequestAdapterAdd(this, requests, "add_money_requests", db) {}
            }
    }
}
