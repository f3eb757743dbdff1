/*
 * Binds add-money requests to admin list rows that show the user and the amount, with approve and
 * reject buttons. Approve runs only when the adapter is on the add_money_requests collection. It
 * runs a Firestore transaction that checks the request is still Pending, credits the amount to the
 * user's balance and marks the request Approved. Every successful status write, including the
 * follow-up after approval, calls onDataChanged and then recreates the host activity.
 */
package com.example.sanwariya.ui.auth

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.sanwariya.R
import com.google.firebase.firestore.FirebaseFirestore
import java.util.Date

class AdminRequestAdapterAdd(
    private val context: AppCompatActivity,
    private val requestList: List<AdminRequestAdd>,
    private val collection: String,
    private val db: FirebaseFirestore,
    private val onDataChanged: () -> Unit
) : BaseAdapter() {

    override fun getCount(): Int = requestList.size
    override fun getItem(position: Int): Any = requestList[position]
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Recycled rows are rebound in full, and listeners are replaced so each one captures the
        // request at this position.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_admin_request, parent, false)
        val request = requestList[position]

        val userIdText: TextView = view.findViewById(R.id.user_id_text)
        val amountText: TextView = view.findViewById(R.id.amount_text)
        val approveButton: Button = view.findViewById(R.id.approve_button)
        val rejectButton: Button = view.findViewById(R.id.reject_button)

        userIdText.text = "User: ${request.userId}"
        amountText.text = "Amount: ₹${request.amount}"

        // Approve button logic
        approveButton.setOnClickListener {
            handleRequestApproval(request)
        }

        // Reject button logic
        rejectButton.setOnClickListener {
            updateRequestStatus(request.requestId, "Rejected")
        }

        return view
    }

    private fun handleRequestApproval(request: AdminRequestAdd) {
        // Any other collection makes the approve tap a no-op.
        if (collection == "add_money_requests") {
            approveAddMoneyRequest(request)
        }
    }

    private fun approveAddMoneyRequest(request: AdminRequestAdd) {
        val userRef = db.collection("users").document(request.userId)
        val requestRef = db.collection(collection).document(request.requestId)

        // Both reads come before the writes, as Firestore transactions require; a thrown exception
        // aborts the transaction and nothing is credited.
        db.runTransaction { transaction ->
            val snapshot = transaction.get(userRef)
            // A request that is no longer Pending (a second tap, a retried approval) is not credited again
            if (transaction.get(requestRef).getString("status") != "Pending") {
                throw Exception("Request already handled.")
            }
            // A missing balance starts at 0, so the credit then equals the amount.
            val currentBalance = snapshot.getLong("balance") ?: 0

            // Example: a balance of 250 plus an amount of 100 stores 350.
            transaction.update(userRef, "balance", currentBalance + request.amount)
            transaction.update(requestRef, "status", "Approved")
        }.addOnSuccessListener {
            // The status commits with the balance; the approval time follows as a separate write.
            updateRequestStatus(request.requestId, "Approved")
            Toast.makeText(context, "Balance Updated for User!", Toast.LENGTH_SHORT).show()
        }.addOnFailureListener {
            Toast.makeText(context, "Error updating balance!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun updateRequestStatus(requestId: String, status: String) {
        // Status is always written; a mutable map lets the approval timestamp join the same
        // update.
        val updateMap: MutableMap<String, Any> = mutableMapOf("status" to status)

        // When approving, also record the approval time
        if (status == "Approved") {
            // Date() is the device's current time, which Firestore stores as a timestamp.
            updateMap["approvedOn"] = Date()
        }

        Log.d("FirestoreUpdate", "Updating with: $updateMap")

        db.collection(collection).document(requestId).update(updateMap)
            .addOnSuccessListener {
                Toast.makeText(context, "Request $status!", Toast.LENGTH_SHORT).show()
                // onDataChanged is invoked before recreate, while the current activity instance is
                // still alive.
                onDataChanged()
                context.recreate()
            }
            .addOnFailureListener {
                Toast.makeText(context, "Error updating request", Toast.LENGTH_SHORT).show()
            }
    }
}
