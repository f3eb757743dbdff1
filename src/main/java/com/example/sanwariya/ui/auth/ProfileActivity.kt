/*
 * Shows the logged-in user's name, phone and balance, refreshed from their users document whenever
 * it changes; without a stored phone the screen closes at once.
 */
package com.example.sanwariya.ui.auth

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.sanwariya.R
import com.google.firebase.firestore.FirebaseFirestore

class ProfileActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        val userPhone = getSharedPreferences("UserPrefs", MODE_PRIVATE).getString("userPhone", null) ?: run {
            Toast.makeText(this, "Error: User not logged in!", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // A null or missing document leaves the views as they were, so values already shown stay
        // until a real document arrives; a missing balance reads ₹0.
        FirebaseFirestore.getInstance().collection("users").document(userPhone)
            .addSnapshotListener { document, _ ->
                if (document == null || !document.exists()) return@addSnapshotListener
                findViewById<TextView>(R.id.tvName).text = document.getString("name")
                findViewById<TextView>(R.id.tvPhone).text = document.getString("phone")
                findViewById<TextView>(R.id.balance).text = "₹${document.getLong("balance") ?: 0}"
            }
    }
}
