/*
 * Shows a market's bid form, keeps the user's balance live from their users document, and on
 * submit turns the form into a bid map that placeBid writes. The logged-in phone from UserPrefs
 * keys both the balance listener and the transaction, so onCreate returns before touching any view
 * when it is missing. placeBid deducts the amount and creates the bid document together, then
 * calls back to clear the inputs only on success.
 */
package com.example.sanwariya.ui.auth

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.sanwariya.R
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Places one bid on the market named by BUTTON_NAME. GAME_TYPES lists the game types on offer;
 * without it the main-market types and the Open/Close session are offered.
 */
class PlayActivity : AppCompatActivity() {

    private lateinit var db: FirebaseFirestore
    /**
     * Set in onCreate before any listener or click handler can read it; placeBid depends on it.
     */
    private lateinit var userPhone: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play)

        db = FirebaseFirestore.getInstance()
        val buttonName = intent.getStringExtra("BUTTON_NAME") ?: ""
        // The spinner is filled from the caller's list or from MAIN_GAME_TYPES. Whether the extra
        // is present also decides whether the session choice is shown.
        val gameTypes = intent.getStringArrayExtra("GAME_TYPES") ?: MAIN_GAME_TYPES

        userPhone = getSharedPreferences("UserPrefs", MODE_PRIVATE).getString("userPhone", null) ?: run {
            Toast.makeText(this, "Error: User not logged in!", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        findViewById<TextView>(R.id.title).text = buttonName
        val balanceTextView = findViewById<TextView>(R.id.balance)
        val gameTypeSpinner = findViewById<Spinner>(R.id.game_type)
        val sessionGroup = findViewById<RadioGroup>(R.id.session)
        val bidNumberEditText = findViewById<EditText>(R.id.bid_number)
        val secondNumberEditText = findViewById<EditText>(R.id.second_pana_dropdown)
        val amountEditText = findViewById<EditText>(R.id.enter_points)

        gameTypeSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, gameTypes)
        // Only the main markets have an Open and a Close session
        if (intent.hasExtra("GAME_TYPES")) sessionGroup.visibility = View.GONE

        // The label follows every change to the user document, including the deduction made by
        // placeBid; a missing document or field shows ₹0.
        db.collection("users").document(userPhone).addSnapshotListener { document, _ ->
            balanceTextView.text = "₹${document?.getLong("balance") ?: 0}"
        }

        findViewById<Button>(R.id.submit_button).setOnClickListener {
            val bidNumber = bidNumberEditText.text.toString().trim()
            // Text that is not a whole number, or is too large for a Long, becomes null and is
            // refused with the points message below.
            val bidAmount = amountEditText.text.toString().trim().toLongOrNull()

            if (bidNumber.isEmpty()) {
                Toast.makeText(this, "Please enter a number", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (bidAmount == null || bidAmount <= 0) {
                Toast.makeText(this, "Please enter points", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val gameType = gameTypeSpinner.selectedItem.toString()
            // CheckWinningBidWorker settles Jodi and Full Sangam on the close result only
            val closeOnly = gameType == "Double Digit" || gameType == "Full Sangam"
            // Close-only types ignore the radio group, so a Double Digit bid with Open checked is
            // still saved as Close. Other types take Close only when the close button is checked,
            // and Open otherwise, including when nothing is checked.
            val bid = hashMapOf(
                "userPhone" to userPhone,
                "selectedButton" to buttonName,
                "gameType" to gameType,
                "bidNumber" to bidNumber,
                "secondNumber" to secondNumberEditText.text.toString().trim(),
                "sessionStatus" to if (closeOnly || sessionGroup.checkedRadioButtonId == R.id.close_session) "Close" else "Open",
                "bidAmount" to bidAmount,
                "status" to "Pending",
                "winningAmount" to 0L,
                "timestamp" to System.currentTimeMillis()
            )
            // The inputs are cleared only after the transaction commits, so a refused bid keeps
            // what was typed.
            placeBid(bid, bidAmount) {
                bidNumberEditText.text.clear()
                secondNumberEditText.text.clear()
                amountEditText.text.clear()
            }
        }
    }

    /**
     * Takes the amount from the balance and saves the bid in one transaction, so a bid above the
     * balance saves nothing.
     */
    private fun placeBid(bid: Map<String, Any>, bidAmount: Long, onPlaced: () -> Unit) {
        val userRef = db.collection("users").document(userPhone)
        // document() with no path makes a new id on the client, so the bid's reference exists
        // before the transaction writes it.
        val bidRef = db.collection("bids").document()

        // The user document is read first because a Firestore transaction must do its reads before
        // its writes; a missing balance counts as 0, so any positive bid is then refused.
        db.runTransaction { transaction ->
            val currentBalance = transaction.get(userRef).getLong("balance") ?: 0
            if (bidAmount > currentBalance) {
                // Throwing aborts the transaction, so neither write happens. With a balance of
                // 100, a bid of 150 changes nothing, while a bid of 60 leaves 40 and stores the
                // bid.
                throw Exception("Insufficient balance to place this bid.")
            }
            transaction.update(userRef, "balance", currentBalance - bidAmount)
            transaction.set(bidRef, bid)
        }.addOnSuccessListener {
            Toast.makeText(this, "✅ Bid placed successfully!", Toast.LENGTH_SHORT).show()
            onPlaced()
        }.addOnFailureListener { e ->
            Log.e("PlayActivity", "❌ Bid not placed: ${e.message}")
            Toast.makeText(this, "❌ Insufficient balance!", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        // The game types that CheckWinningBidWorker settles
        val MAIN_GAME_TYPES = arrayOf(
            "Single Digit", "Double Digit", "Single Panna", "Double Panna",
            "Triple Panna", "Half Sangam", "Full Sangam"
        )
    }
}
