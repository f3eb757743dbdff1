package com.example.sanwariya.ui.auth

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestore

class CheckWinningBidWorkerForGali(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    private val db = FirebaseFirestore.getInstance()

    override fun doWork(): Result {
        Log.d("WorkManager", "🔄 Checking for winning bids in the background...")

        // Fetch pending bids from Firestore. Each read and write is awaited, so the work ends only
        // once every bid is settled; a failure ends it with a retry, which picks up the bids still
        // Pending.
        try {
            val documents = Tasks.await(db.collection("bids")
                .whereEqualTo("status", "Pending")  // Only check pending bids
                .get())
            for (document in documents) {
                val bidId = document.id
                val bidNumber = document.getString("bidNumber") ?: ""
                val bidAmount = document.getLong("bidAmount") ?: 0L
                val selectedButton = document.getString("selectedButton") ?: ""
                val userPhone = document.getString("userPhone") ?: ""
                val gameType = document.getString("gameType") ?: ""

                Log.d("WorkManager", "📌 Processing bid: $bidId | Number: $bidNumber")

                // Retrieve winning number from button_gali collection
                val buttonDocs = Tasks.await(db.collection("button_gali")
                    .whereEqualTo("name", selectedButton)
                    .get())
                if (!buttonDocs.isEmpty) {
                    val buttonDoc = buttonDocs.documents[0]
                    val actualButtonNumber = buttonDoc.getString("number") ?: ""
                    // Until two digits are declared (empty or "**") the bid stays Pending
                    if (actualButtonNumber.length != 2 || !actualButtonNumber.all { it.isDigit() }) continue
                    val leftDigit = actualButtonNumber[0].toString()
                    val rightDigit = actualButtonNumber[1].toString()

                    Log.d("WorkManager", "🔍 Checking: Entered = $bidNumber | Actual = $actualButtonNumber")

                    // Validate winning logic
                    val winningAmount: Long? = when (gameType) {
                        "Left Digit" -> if (bidNumber == leftDigit) 90 * bidAmount else null
                        "Right Digit" -> if (bidNumber == rightDigit) 90 * bidAmount else null
                        "Jodi Digit" -> if (bidNumber == actualButtonNumber) 900 * bidAmount else null
                        else -> null
                    }

                    if (winningAmount != null) {
                        Log.d("WorkManager", "🎉 User WON ₹$winningAmount!")

                        // Marked Win in the same transaction that pays it
                        Tasks.await(addWinningAmountToBalance(bidId, userPhone, winningAmount))
                    } else {
                        // Mark user as lost
                        Tasks.await(db.collection("bids").document(bidId)
                            .update("status", "Lose")
                            .addOnSuccessListener {
                                Log.d("WorkManager", "❌ User lost, marked as Lose.")
                            })
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("WorkManager", "❌ Error checking winning bids: $e")
            return Result.retry()
        }

        return Result.success() // ✅ Every bid is settled or waits for its result
    }

    /**
     * ✅ Adds winning amount to the user's balance
     */
    private fun addWinningAmountToBalance(bidId: String, userPhone: String, winningAmount: Long): Task<*> {
        val userRef = db.collection("users").document(userPhone)
        val bidRef = db.collection("bids").document(bidId)

        return db.runTransaction { transaction ->
            val snapshot = transaction.get(userRef)
            // A bid settled by an overlapping run is not paid twice
            if (transaction.get(bidRef).getString("status") != "Pending") return@runTransaction null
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
