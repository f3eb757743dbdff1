package com.example.sanwariya.ui.auth

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestore

class CheckWinningBidWorkerForKalyan(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    private val db = FirebaseFirestore.getInstance()

    override fun doWork(): Result {
        Log.d("WorkManager", "🔄 Checking for winning bids in the background...")

        // ✅ Fetch pending bids from Firestore. Each read and write is awaited, so the work ends
        // only once every bid is settled; a failure ends it with a retry, which picks up the bids
        // still Pending.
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

                // ✅ Fetch latest available result
                val resultDocs = Tasks.await(db.collection("button_play")
                    .whereEqualTo("name", selectedButton)
                    .get())
                if (!resultDocs.isEmpty) {
                    val resultDoc = resultDocs.documents[0]
                    val actualButtonNumber = resultDoc.getString("number") ?: ""

                    // ✅ Extract XYZ (Panna) and A (Single Digit)
                    if (actualButtonNumber.isNotEmpty() && actualButtonNumber.contains("-")) {
                        val resultParts = actualButtonNumber.split("-")
                        val xyz = resultParts[0]  // XYZ (Panna Number)
                        val a = resultParts[1]    // Last digit (Single Digit)

                        Log.d("WorkManager", "🔍 Latest result: XYZ = $xyz | A = $a")

                        var winningAmount: Long? = null
                        var isWinner = false  // Default to not a winner

                        // ✅ Winning Check Logic based on `gameType`
                        when (gameType) {
                            "Triple Panna" -> {
                                if (bidNumber == xyz && isValidTriplePanna(xyz)) {
                                    winningAmount = 10000 * bidAmount
                                    isWinner = true
                                }
                            }
                            "Double Panna" -> {
                                if (bidNumber == xyz && isValidDoublePanna(xyz)) {
                                    winningAmount = 3200 * bidAmount
                                    isWinner = true
                                }
                            }
                            "Single Digit" -> {
                                if (bidNumber == a) { // Single Digit (Last Digit)
                                    winningAmount = 100 * bidAmount
                                    isWinner = true
                                }
                            }
                            "Single Panna" -> {
                                if (bidNumber == xyz && isValidSinglePanna(xyz)) { // Single Panna Win
                                    winningAmount = 1600 * bidAmount
                                    isWinner = true
                                }
                            }
                        }

                        if (isWinner) {
                            Log.d("WorkManager", "🎉 User WON ₹$winningAmount!")

                            // ✅ Marked Win in the same transaction that pays it
                            Tasks.await(addWinningAmountToBalance(bidId, userPhone, winningAmount!!))
                        } else {
                            // ❌ Mark user as lost
                            Tasks.await(db.collection("bids").document(bidId)
                                .update("status", "Lose")
                                .addOnSuccessListener {
                                    Log.d("WorkManager", "❌ User lost, marked as Lose.")
                                })
                        }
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
            transaction.update(bidRef, "status", "Win") // ✅ Marked as Win

        }.addOnSuccessListener {
            Log.d("WorkManager", "✅ Winning balance updated for user: $userPhone")
        }.addOnFailureListener { e ->
            Log.e("WorkManager", "❌ Error updating winning balance: $e")
        }
    }

    /**
     * ✅ Check if the number is a valid Single Panna (All 3 digits are unique)
     */
    private fun isValidSinglePanna(number: String): Boolean {
        return number.length == 3 && number.toSet().size == 3
    }

    /**
     * ✅ Check if the number is a valid Double Panna (Only one pair + one distinct digit)
     */
    private fun isValidDoublePanna(number: String): Boolean {
        if (number.length != 3) return false
        val digitCounts = number.groupingBy { it }.eachCount()
        return digitCounts.values.contains(2) && digitCounts.values.contains(1)
    }

    /**
     * ✅ Check if the number is a valid Triple Panna (All 3 digits are the same)
     */
    private fun isValidTriplePanna(number: String): Boolean {
        return number.length == 3 && number[0] == number[1] && number[1] == number[2]
    }
}
