/*
 * Collects an amount and either a UPI id or three bank fields, saves them as a new
 * withdrawal_requests document tied to the user by userId, and lists that user's requests live.
 * The radio group drives both which inputs are visible and which branch the submit handler takes.
 * Nothing in this screen changes the balance; the request records the amount with Pending status.
 */
package com.example.sanwariya.ui.auth

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.sanwariya.R
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query

/**
 * Saves a Pending withdrawal request with UPI or bank details, for an admin to approve, and lists
 * the user's requests with their status.
 */
class WithdrawalActivity : AppCompatActivity() {

    private lateinit var db: FirebaseFirestore
    private lateinit var userPhone: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.withdrawal_activity)

        db = FirebaseFirestore.getInstance()
        userPhone = getSharedPreferences("UserPrefs", MODE_PRIVATE).getString("userPhone", null) ?: run {
            Toast.makeText(this, "Error: User not logged in!", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        val amountEditText = findViewById<EditText>(R.id.withdraw_amount)
        val modeGroup = findViewById<RadioGroup>(R.id.withdraw_mode_group)
        val upiEditText = findViewById<EditText>(R.id.upi_id_input)
        val bankDetailsLayout = findViewById<LinearLayout>(R.id.bank_details_layout)
        val bankNameEditText = findViewById<EditText>(R.id.bank_name)
        val accountNumberEditText = findViewById<EditText>(R.id.account_number)
        val ifscEditText = findViewById<EditText>(R.id.ifsc_code)
        val availableBalanceTextView = findViewById<TextView>(R.id.available_balance)

        // Only the visibility of the inputs changes here; text typed into the hidden group stays
        // and is ignored by the branch the submit handler takes.
        modeGroup.setOnCheckedChangeListener { _, checkedId ->
            val isUpi = checkedId == R.id.radio_upi
            upiEditText.visibility = if (isUpi) View.VISIBLE else View.GONE
            bankDetailsLayout.visibility = if (isUpi) View.GONE else View.VISIBLE
        }

        // Shows ₹0 when the document or its balance is missing; the value is only displayed and is
        // not compared with the amount requested.
        db.collection("users").document(userPhone).addSnapshotListener { document, _ ->
            availableBalanceTextView.text = "Available Balance: ₹${document?.getLong("balance") ?: 0}"
        }

        findViewById<Button>(R.id.request_withdraw_button).setOnClickListener {
            // Amounts that are non-numeric, too large or not positive are refused before any
            // payout details are read.
            val amount = amountEditText.text.toString().trim().toLongOrNull()
            if (amount == null || amount <= 0) {
                Toast.makeText(this, "Please enter amount", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The map is typed String to Any so the string fields added in either branch below fit
            // into it. userId carries the phone, which the history query below and the admin list
            // both read back.
            val request = hashMapOf<String, Any>(
                "userId" to userPhone,
                "amount" to amount,
                "status" to "Pending",
                "timestamp" to System.currentTimeMillis()
            )
            // Any state other than the bank button, including nothing checked, takes the UPI
            // branch and needs a UPI id.
            if (modeGroup.checkedRadioButtonId == R.id.radio_bank) {
                val details = mapOf(
                    "bankName" to bankNameEditText.text.toString().trim(),
                    "accountNumber" to accountNumberEditText.text.toString().trim(),
                    "ifscCode" to ifscEditText.text.toString().trim()
                )
                // All three bank fields must be non-empty after trimming; one blank field stops
                // the request with nothing saved.
                if (details.values.any { it.isEmpty() }) {
                    Toast.makeText(this, "Please enter bank name, account number and IFSC code", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                request["type"] = "Bank"
                request.putAll(details)
            } else {
                val upiId = upiEditText.text.toString().trim()
                if (upiId.isEmpty()) {
                    Toast.makeText(this, "Please enter UPI ID", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                request["type"] = "UPI"
                request["upiId"] = upiId
            }

            db.collection("withdrawal_requests").add(request)
                .addOnSuccessListener {
                    Toast.makeText(this, "Withdrawal request submitted!", Toast.LENGTH_SHORT).show()
                    // Only the amount is cleared, so the payout details stay filled for the next
                    // request.
                    amountEditText.text.clear()
                }
                .addOnFailureListener { e ->
                    Log.e("WithdrawalActivity", "❌ Error submitting request", e)
                    Toast.makeText(this, "Error submitting request!", Toast.LENGTH_SHORT).show()
                }
        }

        val historyListView = findViewById<ListView>(R.id.history_list_view)
        // Filters to this user's requests and sorts them newest first; each snapshot replaces the
        // adapter with a fresh list.
        db.collection("withdrawal_requests")
            .whereEqualTo("userId", userPhone)
            .orderBy("timestamp", Query.Direction.DESCENDING)
            .addSnapshotListener { documents, _ ->
                val historyList = documents?.map {
                    // A missing amount shows as 0 and a missing status as Pending.
                    AddMoneyHistory(it.getLong("amount")?.toString() ?: "0", it.getString("status") ?: "Pending")
                } ?: return@addSnapshotListener
                historyListView.adapter = AddMoneyHistoryAdapter(this, historyList)
            }
    }
}
