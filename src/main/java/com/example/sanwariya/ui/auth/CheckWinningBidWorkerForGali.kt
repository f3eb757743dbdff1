package com.example.sanwariya.ui.auth

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.firestore.FirebaseFirestore

class CheckWinningBidWorkerForGali(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    private val db = FirebaseFirestore.getInstance()

    override fun doWork(): Result {
        Log.d("WorkManager", "🔄 Checking for winning bids in the background...")

        // Fetch pending bids from Firestore
        db.collection("bids")
            .whereEqualTo("status", "Pending")  // Only check pending bids
            .get()
            .addOnSuccessListener { documents ->
                for (document in documents) {
                    val bidId = document.id
                    val bidNumber = document.getString("bidNumber") ?: ""
                    val bidAmount = document.getLong("bidAmount") ?: 0L
                    val selectedButton = document.getString("selectedButton") ?: ""
                    val userPhone = document.getString("userPhone") ?: ""
                    val storedSelectedButton = document.getString("gameType") ?: ""

                    Log.d("WorkManager", "📌 Processing bid: $bidId | Number: $bidNumber")

                    // Retrieve winning number from button_gali collection
                    db.collection("button_gali")
                        .whereEqualTo("name", selectedButton)
                        .get()
                        .addOnSuccessListener { buttonDocs ->
                            if (!buttonDocs.isEmpty) {
                                val buttonDoc = buttonDocs.documents[0]
                                val actualButtonNumber = buttonDoc.getString("number") ?: ""
                                val leftDigit = if (actualButtonNumber.length == 2) actualButtonNumber[0].toString() else ""
                                val rightDigit = if (actualButtonNumber.length == 2) actualButtonNumber[1].toString() else ""

                                Log.d("WorkManager", "🔍 Checking: Entered = $bidNumber | Actual = $actualButtonNumber")

                                // Validate winning logic
                                val winningAmount: Long? = when (storedSelectedButton) {
                                    "Left Digit" -> if (bidNumber == leftDigit) 90 * bidAmount else null
                                    "Right Digit" -> if (bidNumber == rightDigit) 90 * bidAmount else null
                                    "Jodi Digit" -> if (bidNumber == actualButtonNumber) 900 * bidAmount else null
                                    else -> null
                                }

                                if (winningAmount != null) {
                                    Log.d("WorkManager", "🎉 User WON ₹$winningAmount!")

                                    // Update bid status to Win
                                    db.collection("bids").document(bidId)
                                        .update("status", "Win")
                                        .addOnSuccessListener {
                                            addWinningAmountToBalance(bidId, userPhone, winningAmount)
                                        }
                                } else {
                                    // Mark user as lost
                                    db.collection("bids").document(bidId)
                                        .update("status", "Lose")
                                        .addOnSuccessListener {
                                            Log.d("WorkManager", "❌ User lost, marked as Lose.")
                                        }
                                }
                            }
                        }
                        .addOnFailureListener { e ->
                            Log.e("WorkManager", "❌ Error fetching button data: $e")
                        }
                }
            }
            .addOnFailureListener { e ->
                Log.e("WorkManager", "❌ Error checking winning bids: $e")
            }

        return Result.success() // ✅ Ensures WorkManager doesn't retry repeatedly
    }

    /**
     * ✅ Adds winning amount to the user's balance
     */
    private fun addWinningAmountToBalance(bidId: String, userPhone: String, winningAmount: Long) {
        val userRef = db.collection("users").document(userPhone)
        val bidRef = db.collection("bids").document(bidId)

        db.runTransaction { transaction ->
            val snapshot = transaction.get(userRef)
            val currentBalance = snapshot.getLong("balance") ?: 0L
            val newBalance = currentBalance + winningAmount

            Log.d("WorkManager", "💰 Updating balance: ₹$currentBalance ➡ ₹$newBalance")

            transaction.update(userRef, "balance", newBalance)
            transaction.update(bidRef, "winningAmount", winningAmount)
            transaction.update(bidRef, "status", "Win") // Marked as Win

        }.addOnSuccessListener {
            Log.d("WorkManager", "✅ Winning balance updated for user: $userPhone")
        }.addOnFailureListener { e ->
            Log.e("WorkManager", "❌ Error updating winning balance: $e")
        }
    }
}
