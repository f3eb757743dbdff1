/*
 * Settles pending bids in the background by comparing each one with the declared number of the
 * button it was placed on. doWork reads every bid whose status is Pending. For each, it looks up
 * the button named by the bid's selectedButton and splits that button's number into open panna,
 * middle part and close panna. It then applies the rule for the bid's gameType. A losing bid is
 * marked Lose directly, while a winning one goes through addWinningAmountToBalance, which credits
 * the user and marks the bid Win in one Firestore transaction.
 */
package com.example.sanwariya.ui.auth

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Runs under WorkManager, which calls doWork on a background thread, so the blocking Tasks.await
 * calls inside it stay off the main thread.
 */
class CheckWinningBidWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    private val db = FirebaseFirestore.getInstance()

    override fun doWork(): Result {
        Log.d("WorkManager", "🔄 Checking for winning bids in the background...")

        // Each read and write is awaited, so the work ends only once every bid is settled; a
        // failure ends it with a retry, which picks up the bids still Pending.
        try {
            // Only bids still Pending are read, so bids already marked Win or Lose by earlier runs
            // are never looked at again.
            val documents = Tasks.await(db.collection("bids")
                .whereEqualTo("status", "Pending")
                .get())
            for (document in documents) {
                val bidId = document.id
                val bidNumber = document.getString("bidNumber") ?: ""
                // A missing bidAmount reads as 0, so such a bid pays 0 even when it wins.
                val bidAmount = document.getLong("bidAmount") ?: 0
                val selectedButton = document.getString("selectedButton") ?: ""
                val userPhone = document.getString("userPhone") ?: ""
                val gameType = document.getString("gameType") ?: ""
                // A bid without sessionStatus is judged as an Open bid.
                val resultTime = document.getString("sessionStatus") ?: "Open" // Can be "Open" or "Close"

                val resultDocs = Tasks.await(db.collection("buttons")
                    .whereEqualTo("name", selectedButton)
                    .get())
                // If no button has this name, or its number is empty or still masked, nothing is
                // written and the bid stays Pending for a later run; when several buttons share
                // the name, only the first is used.
                if (!resultDocs.isEmpty) {
                    val resultNumber = resultDocs.documents[0].getString("number") ?: ""
                    // A number with "*" placeholders ("***-**-**") is not declared yet: its bids stay Pending
                    if (resultNumber.isNotEmpty() && !resultNumber.contains("*")) {

                        // ✅ Correctly Split the Result String
                        val parts = resultNumber.split("-")
                        var openNumber: String
                        var closeNumber = ""
                        var midDigit = ""
                        var singleDigitResult = ""
                        var closeResultAvailable = false

                        // Worked split: "117-96-678" gives open panna 117, middle part 96 and
                        // close panna 678, while "117-9" gives open panna 117 and middle part 9.
                        // Any other count of parts skips the bid and leaves it Pending.
                        when (parts.size) {
                            2 -> {  // Open Result Available: "117-6"
                                openNumber = parts[0]
                                singleDigitResult = parts[1] // Extract from Open Result
                            }
                            3 -> {  // Close Result Available: "117-6-678"
                                openNumber = parts[0]
                                singleDigitResult = parts[1] // Extract from Open Result
                                midDigit = parts[1]
                                closeNumber = parts[2]
                                closeResultAvailable = true
                            }
                            else -> continue  // Invalid format, next bid
                        }

                        // ✅ Win condition logic
                        if (resultTime == "Close" && !closeResultAvailable) {
                            // A Close bid waits until the close panna has been declared.
                            continue
                        }

                        // An Open bid is settled only while the result still has two parts; once
                        // the close part appears, the bid is skipped and remains Pending.
                        if(resultTime == "Open"  && closeResultAvailable) {
                            continue
                        }
                        // These stay false and 0 for a gameType not listed below, so such a bid is
                        // marked Lose.
                        var isWinning = false
                        var winningAmount = 0L

                        when (gameType) {
                            "Single Digit" -> {
                                // For Open the whole middle part is the digit; for Close its last
                                // character is used, so a middle part of 96 gives 6. last() throws
                                // on an empty middle part, which sends the run to the catch.
                                val expectedSingleDigit = if (resultTime == "Open") singleDigitResult else singleDigitResult.last().toString()
                                Log.d("Bid", "Single digit is $expectedSingleDigit")
                                if (bidNumber == expectedSingleDigit) {
                                    isWinning = true
                                    // The payout multiplies the stake, so a bid of 10 wins 1000.
                                    winningAmount = bidAmount * 100
                                }
                            }

                            "Double Digit" -> {
                                // Take the winning number's middle digits
                                if(resultTime == "Close" && midDigit.length == 2) {
                                    // Judged only on Close with a two-character middle part; a bid
                                    // of 10 on 96 wins 10000.
                                    val expectedDoubleDigit = midDigit
                                    Log.d("Bid", "Double digit is $expectedDoubleDigit")
                                    if (bidNumber == expectedDoubleDigit) {
                                        isWinning = true
                                        winningAmount = bidAmount * 1000
                                    }
                                }
                            }

                            "Single Panna" -> {
                                // Open bids match the open panna and Close bids the close panna,
                                // and the panna must also be of the kind named by gameType, so 117
                                // can win only as Double Panna.
                                val expectedPanna = if (resultTime == "Open") openNumber else closeNumber
                                Log.d("Bid", "Single panna is $expectedPanna")
                                if (bidNumber == expectedPanna && isValidSinglePanna(expectedPanna)) {
                                    isWinning = true
                                    winningAmount = bidAmount * 1600
                                }
                            }

                            "Double Panna" -> {
                                val expectedPanna = if (resultTime == "Open") openNumber else closeNumber
                                Log.d("Bid", "Double Panna is $expectedPanna")
                                if (bidNumber == expectedPanna && isValidDoublePanna(expectedPanna)) {
                                    isWinning = true
                                    winningAmount = bidAmount * 3200
                                }
                            }

                            "Triple Panna" -> {
                                val expectedPanna = if (resultTime == "Open") openNumber else closeNumber
                                Log.d("Bid", "Triple Panna is $expectedPanna")
                                if (bidNumber == expectedPanna && isValidTriplePanna(expectedPanna)) {
                                    isWinning = true
                                    winningAmount = bidAmount * 7000
                                }
                            }
                            "Half Sangam" -> {
                                val bidDigit = document.getString("bidNumber") ?: ""
                                val bidPanna = document.getString("secondNumber") ?: ""
                                Log.d("Bid", "Half sangam digit is $bidDigit")
                                Log.d("Bid", "Half sangam panna is $bidPanna")

                                // Open pairs the whole middle part with the open panna; Close
                                // pairs the middle part's last character with the close panna.
                                if (resultTime == "Open" && bidDigit == singleDigitResult && bidPanna == openNumber) {
                                    isWinning = true
                                    winningAmount = bidAmount * 10000
                                }

                                if (resultTime == "Close" && bidDigit == singleDigitResult.last().toString()
                                    && bidPanna == closeNumber) {
                                    isWinning = true
                                    winningAmount = bidAmount * 10000
                                }
                            }
                            "Full Sangam" -> {
                                // Only Close bids are judged here, needing the open panna in
                                // bidNumber and the close panna in secondNumber to match. An Open
                                // Full Sangam bid reaches this point only before the close part
                                // exists, and is then marked Lose.
                                if (resultTime == "Close" ) {
                                    val bidPanna = document.getString("bidNumber") ?: ""
                                    val bidClosePanna = document.getString("secondNumber") ?: ""
                                    Log.d("Bid", "Checking Full Sangam: $bidPanna & $bidClosePanna vs $openNumber & $closeNumber")

                                    if (openNumber == bidPanna && closeNumber == bidClosePanna) {
                                        isWinning = true
                                        winningAmount = bidAmount * 10000
                                        Log.d("Bid", "🎯 Full Sangam Winner! Amount: $winningAmount")
                                    } else {
                                        Log.d("Bid", "❌ Full Sangam did not match.")
                                    }
                                }
                            }


                        }

                        // Update bid status and add balance if won; a win is marked in the
                        // same transaction that pays it
                        if (isWinning) {
                            // Awaiting here settles bids one at a time, and a failed transaction
                            // throws into the catch.
                            Tasks.await(addWinningAmountToBalance(bidId, userPhone, winningAmount))
                        } else {
                            Tasks.await(db.collection("bids").document(bidId)
                                .update("status", "Lose"))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("WorkManager", "❌ Error checking winning bids: $e")
            return Result.retry()
        }

        // Success is returned even when some bids were left Pending because their result was not
        // ready.
        return Result.success()
    }

    /**
     * Helper function to update user balance and winning amount.
     */
    private fun addWinningAmountToBalance(bidId: String, userPhone: String, winningAmount: Long): Task<*> {
        // The user document is keyed by the phone number stored on the bid.
        val userRef = db.collection("users").document(userPhone)
        val bidRef = db.collection("bids").document(bidId)

        // Both documents are read before any write, as Firestore transactions require. Firestore
        // may rerun this block if either document changes meanwhile, and the status check then
        // makes a rerun pay nothing.
        return db.runTransaction { transaction ->
            val userSnapshot = transaction.get(userRef)
            // A bid settled by an overlapping run is not paid twice
            if (transaction.get(bidRef).getString("status") != "Pending") return@runTransaction null

            // A user without a balance field starts from 0; a balance of 500 with a win of 1000
            // becomes 1500.
            val currentBalance = userSnapshot.getLong("balance") ?: 0
            val updatedBalance = currentBalance + winningAmount

            transaction.update(userRef, "balance", updatedBalance)
            transaction.update(bidRef, "winningAmount", winningAmount)
            transaction.update(bidRef, "status", "Win")
        }.addOnSuccessListener {
            Log.d("WorkManager", "✅ Winning balance updated for $userPhone")
        }.addOnFailureListener { e ->
            Log.e("WorkManager", "❌ Error updating balance: $e")
        }
    }

    // ✅ Panna Validation Functions
    private fun isValidSinglePanna(number: String): Boolean {
        // Needs three distinct characters, as in 123; toSet drops repeats, so 112 gives a set of
        // size 2 and fails.
        return number.length == 3 && number.toSet().size == 3
    }

    private fun isValidDoublePanna(number: String): Boolean {
        if (number.length != 3) return false
        // Counts each character: 112 gives {1=2, 2=1} and passes, while 111 gives {1=3} and 123
        // has no count of 2, so both fail.
        val frequency = number.groupingBy { it }.eachCount()
        return frequency.values.contains(2) && frequency.values.contains(1)
    }

    private fun isValidTriplePanna(number: String): Boolean {
        // Needs all three characters to be the same, as in 777.
        return number.length == 3 && number[0] == number[1] && number[1] == number[2]
    }
}
