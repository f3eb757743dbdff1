/*
 * Drives an admin screen that reads and writes two Firestore settings documents and opens other
 * admin screens. onCreate binds the views, starts an asynchronous read of settings/upi_config to
 * fill the current-UPI label, and wires each button either to a write helper or to an Intent for
 * another activity. The UPI and WhatsApp buttons trim their text, reject empty input with a toast,
 * and pass the text to helpers that overwrite a whole settings document. A successful write shows
 * a toast, while a failed one is only logged. Five buttons also get an endless alpha pulse,
 * started after the wiring.
 */
package com.example.sanwariya.ui.auth

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.sanwariya.R
import com.google.firebase.firestore.FirebaseFirestore

class AdminDashboardActivity : AppCompatActivity() {
    /**
     * These lateinit fields are assigned only in onCreate, and the helpers below dereference db
     * and currentUpiTextView, so no helper may run before those assignments.
     */
    private lateinit var db: FirebaseFirestore
    private lateinit var upiEditText: EditText
    private lateinit var contactEditText: EditText
    private lateinit var updateUpiButton: Button
    private lateinit var currentUpiTextView: TextView
    private lateinit var updateWpButton: Button


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_dashboard)
        Log.d("AdminDashboardActivity", "🚀 Admin Dashboard Opened")

        // An exception thrown in this block is caught below, so a failure partway through leaves
        // the later buttons without listeners, while the animations after the catch still start.
        try {
            db = FirebaseFirestore.getInstance()
            upiEditText = findViewById(R.id.upi_edit_text)
            contactEditText = findViewById(R.id.contact_edit_text)
            updateUpiButton = findViewById(R.id.update_upi_button)
            updateWpButton = findViewById(R.id.update_whatsapp_button)
            currentUpiTextView = findViewById(R.id.current_upi_text) // TextView to show UPI ID

            // Load existing UPI ID
            loadCurrentUpiId()

            updateUpiButton.setOnClickListener {
                // Trimming first means input made only of spaces becomes empty and is rejected
                // below with a toast.
                val newUpiId = upiEditText.text.toString().trim()
                if (newUpiId.isEmpty()) {
                    Toast.makeText(this, "⚠️ Please enter a valid UPI ID!", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                updateUpiId(newUpiId)
            }

            updateWpButton.setOnClickListener {
                val newWpNo = contactEditText.text.toString().trim()
                if (newWpNo.isEmpty()) {
                    Toast.makeText(this, "⚠️ Please enter a valid WhatsApp number!", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                updateWpId(newWpNo)
            }
            // Each navigation button starts another activity with a plain Intent and expects no
            // result back.
            val manageButtonsButton = findViewById<Button>(R.id.manage_buttons_button)
            manageButtonsButton.setOnClickListener {
                // Navigate to button control activity
                val intent = Intent(this, AdminButtonControlActivity::class.java)
                startActivity(intent)
            }
            val add = findViewById<Button>(R.id.add_money_button)
            add.setOnClickListener {
                val intent = Intent(this, AddMoneyRequest::class.java)
                startActivity(intent)
            }
            val withdraw = findViewById<Button>(R.id.withdrawal_request)
            withdraw.setOnClickListener {
                val intent = Intent(this, WithdrawalRequests::class.java)
                startActivity(intent)
            }

            val manageButtonsButtonGali = findViewById<Button>(R.id.manage_buttons_button_gali)
            manageButtonsButtonGali.setOnClickListener {
                // Navigate to button control activity
                val intent = Intent(this, AdminButtonControlActivityGali::class.java)
                startActivity(intent)
            }

            val manageButtonsButtonStarline = findViewById<Button>(R.id.manage_buttons_button_play)
            manageButtonsButtonStarline.setOnClickListener {
                // Navigate to button control activity
                val intent = Intent(this, AdminButtonControlActivityKalyan::class.java)
                startActivity(intent)
            }

            val contactButton = findViewById<Button>(R.id.contact_button)
            contactButton.setOnClickListener {
                val intent = Intent(this, AdminButtonContactActivity::class.java)
                startActivity(intent)
            }
            val userProfile = findViewById<Button>(R.id.user_details)
            userProfile.setOnClickListener {
                val intent = Intent(this, UserActivity::class.java)
                startActivity(intent)
            }
            val totalBid = findViewById<Button>(R.id.total_bid)
            totalBid.setOnClickListener {
                val intent = Intent(this, TotalBid::class.java)
                startActivity(intent)
            }

        } catch (e: Exception) {
            Log.e("AdminDashboardActivity", "❌ Error in onCreate: ${e.message}")
            e.printStackTrace()
        }
        // Pulsing alpha animation on the manage buttons button
        val glossyButton = findViewById<Button>(R.id.manage_buttons_button)
        // Alpha animates from 0.7 to 1 in 1500 ms, then REVERSE plays it back to 0.7, so one full
        // pulse takes 3000 ms and INFINITE keeps repeating it.
        val shimmer = ObjectAnimator.ofFloat(glossyButton, "alpha", 0.7f, 1f)
        shimmer.duration = 1500
        shimmer.repeatCount = ObjectAnimator.INFINITE
        shimmer.repeatMode = ObjectAnimator.REVERSE
        shimmer.start()

        val glossyButtonGali = findViewById<Button>(R.id.manage_buttons_button_gali)
        val shimmerGali = ObjectAnimator.ofFloat(glossyButtonGali, "alpha", 0.7f, 1f)
        shimmerGali.duration = 1500
        shimmerGali.repeatCount = ObjectAnimator.INFINITE
        shimmerGali.repeatMode = ObjectAnimator.REVERSE
        shimmerGali.start()

        val glossyButtonKalyan = findViewById<Button>(R.id.manage_buttons_button_play)
        val shimmerKalyan = ObjectAnimator.ofFloat(glossyButtonKalyan, "alpha", 0.7f, 1f)
        shimmerKalyan.duration = 1500
        shimmerKalyan.repeatCount = ObjectAnimator.INFINITE
        shimmerKalyan.repeatMode = ObjectAnimator.REVERSE
        shimmerKalyan.start()

        val glossyButtonContact = findViewById<Button>(R.id.contact_button)
        val shimmerContact = ObjectAnimator.ofFloat(glossyButtonContact, "alpha", 0.7f, 1f)
        shimmerContact.duration = 1500
        shimmerContact.repeatCount = ObjectAnimator.INFINITE
        shimmerContact.repeatMode = ObjectAnimator.REVERSE
        shimmerContact.start()

        val glossyButtonUpi = findViewById<Button>(R.id.update_upi_button)
        val shimmerUpi = ObjectAnimator.ofFloat(glossyButtonUpi, "alpha", 0.7f, 1f)
        shimmerUpi.duration = 1500
        shimmerUpi.repeatCount = ObjectAnimator.INFINITE
        shimmerUpi.repeatMode = ObjectAnimator.REVERSE
        shimmerUpi.start()
    }

    /**
     * Reads settings/upi_config once. If the document does not exist, the label is left unchanged;
     * if it exists without an upi_id string, the label shows "Not Set".
     */
    private fun loadCurrentUpiId() {
        db.collection("settings").document("upi_config").get()
            .addOnSuccessListener { document ->
                if (document.exists()) {
                    val upiId = document.getString("upi_id") ?: "Not Set"
                    currentUpiTextView.text = "Current UPI ID: $upiId"
                }
            }
            .addOnFailureListener { e ->
                Log.e("AdminDashboard", "❌ Error fetching UPI ID: ${e.message}")
            }
    }

    /**
     * set() without merge options replaces the whole upi_config document, so any other fields in
     * it are removed. On success the label is updated from the argument rather than re-read, and
     * failures are only logged with no message to the user.
     */
    private fun updateUpiId(newUpiId: String) {
        db.collection("settings").document("upi_config")
            .set(mapOf("upi_id" to newUpiId))
            .addOnSuccessListener {
                Toast.makeText(this, "✅ UPI ID Updated!", Toast.LENGTH_SHORT).show()
                currentUpiTextView.text = "Current UPI ID: $newUpiId"
            }
            .addOnFailureListener { e ->
                Log.e("AdminDashboard", "❌ Error updating UPI ID: ${e.message}")
            }
    }

    /**
     * Like updateUpiId, this replaces the whole contact_config document with a single
     * whatsapp_number field. Nothing on this screen displays the number, so success only shows a
     * toast.
     */
    private fun updateWpId(newWpNo: String) {
        db.collection("settings").document("contact_config")
            .set(mapOf("whatsapp_number" to newWpNo))
            .addOnSuccessListener {
                Toast.makeText(this, "✅ Whatsapp Contact Updated!", Toast.LENGTH_SHORT).show()
            }
            .addOnFailureListener { e ->
                Log.e("AdminDashboard", "❌ Error updating WhatsApp number: ${e.message}")
            }
    }
}
