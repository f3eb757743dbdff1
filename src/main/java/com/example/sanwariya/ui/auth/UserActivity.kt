/*
 * Lists every document in users with its name, phone and balance. The whole list is rebuilt on
 * each snapshot, so balance changes appear without reopening the screen.
 */
package com.example.sanwariya.ui.auth

import android.os.Bundle
import android.widget.ListView
import android.widget.SimpleAdapter
import androidx.appcompat.app.AppCompatActivity
import com.example.sanwariya.R
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Admin screen: every user with name, phone and balance.
 */
class UserActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_details)

        val userListView = findViewById<ListView>(R.id.userRecyclerView)

        // A failed listen delivers null documents, which returns early and leaves the previous
        // list in place.
        FirebaseFirestore.getInstance().collection("users")
            .addSnapshotListener { documents, _ ->
                val users = documents?.map {
                    // The map keys match the adapter's key array below; a missing name or phone
                    // shows as empty text and a missing balance as ₹0.
                    mapOf(
                        "name" to it.getString("name"),
                        "phone" to it.getString("phone"),
                        "balance" to "₹${it.getLong("balance") ?: 0}"
                    )
                } ?: return@addSnapshotListener
                userListView.adapter = SimpleAdapter(
                    this, users, R.layout.item_user,
                    arrayOf("name", "phone", "balance"), intArrayOf(R.id.tvName, R.id.tvPhone, R.id.balance)
                )
            }
    }
}
