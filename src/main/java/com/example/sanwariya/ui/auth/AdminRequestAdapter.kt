/*
 * Binds payout requests to admin list rows. Each row shows the user, the amount and, depending on
 * the type, UPI or bank details, plus approve and reject buttons. Reject writes the new status
 * straight to the request document in the given collection. Approve, outside the add-money
 * collection, runs a Firestore transaction. It checks that the request is still Pending and that
 * the user's balance covers the amount, then deducts the amount and marks the request Approved
 * together. Each successful status write recreates the host activity so the list is rebuilt.
 */
package com.example.sanwariya.ui.auth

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

class AdminRequestAdapter(
    private val context: AppCompatActivity,
    private val requestList: List<AdminRequest>,
    private val collection: String,
    private val db: FirebaseFirestore
) : BaseAdapter() {

    override fun getCount(): Int = requestList.size
    override fun getItem(position: Int): Any = requestList[position]
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled convertView is reused, so every view and listener below is reset on each bind
        // rather than assumed to be blank.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_admin_request, parent, false)
        val request = requestList[position]

        val userIdText: TextView = view.findViewById(R.id.user_id_text)
        val amountText: TextView = view.findViewById(R.id.amount_text)
        val detailsText: TextView = view.findViewById(R.id.details_text)
        val approveButton: Button = view.findViewById(R.id.approve_button)
        val rejectButton: Button = view.findViewById(R.id.reject_button)

        userIdText.text = "User: ${request.userId}"
        amountText.text = "Amount: ₹${request.amount}"

        // Show Bank/UPI details conditionally
        when (request.type) {
            "UPI" -> {
                detailsText.visibility = View.VISIBLE
                detailsText.text = "UPI ID: ${request.upiId ?: "N/A"}"
            }
            "Bank" -> {
                detailsText.visibility = View.VISIBLE
                detailsText.text = "Bank: ${request.bankName ?: "N/A"}\nAccount: ${request.accountNumber ?: "N/A"}\nIFSC: ${request.ifscCode ?: "N/A"}"
            }
            // A recycled row must not keep another request's details
            else -> detailsText.visibility = View.GONE
        }

        // Approve button logic
        approveButton.setOnClickListener {
            // Listeners are replaced on every bind, so the captured request always matches the
            // row's current position.
            handleRequestApproval(request)
        }

        // Reject button logic
        rejectButton.setOnClickListener {
            updateRequestStatus(request.requestId, "Rejected")
        }

        return view
    }

    private fun handleRequestApproval(request: AdminRequest) {
            // For the add-money collection the approve tap does nothing here; only other
            // collections take the withdrawal path.
            if (collection != "add_money_requests") {
                approveWithdrawalRequest(request)
            }
    }

    private fun approveWithdrawalRequest(request: AdminRequest) {
        val userRef = db.collection("users").document(request.userId)
        val requestRef = db.collection(collection).document(request.requestId)

        // Firestore requires all reads in a transaction before any write, so both gets come first;
        // throwing inside aborts the whole transaction and reaches the failure listener.
        db.runTransaction { transaction ->
            val snapshot = transaction.get(userRef)
            // A request that is no longer Pending (a second tap, a retried approval) is not deducted again
            if (transaction.get(requestRef).getString("status") != "Pending") {
                throw Exception("Request already handled.")
            }
            // A user document without a balance counts as 0, so any positive amount fails the
            // check below.
            val currentBalance = snapshot.getLong("balance") ?: 0

            if (request.amount > currentBalance) {
                throw Exception("Insufficient balance to process withdrawal.")
            }

            // Example: a balance of 500 and an amount of 200 leave 300; an amount of 600 would
            // have thrown above and changed nothing.
            transaction.update(userRef, "balance", currentBalance - request.amount)
            transaction.update(requestRef, "status", "Approved")
        }.addOnSuccessListener {
            // The status commits with the deduction; this write shows the notice and reloads the list.
            updateRequestStatus(request.requestId, "Approved")
            Toast.makeText(context, "Withdrawal Approved & Balance Deducted!", Toast.LENGTH_SHORT).show()
        }.addOnFailureListener {
            // Every abort lands here under one generic message, including an already-handled
            // request or a low balance.
            Toast.makeText(context, "Error deducting balance!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun updateRequestStatus(requestId: String, status: String) {
        db.collection(collection).document(requestId)
            .update("status", status)
            .addOnSuccessListener {
                Toast.makeText(context, "Request $status!", Toast.LENGTH_SHORT).show()
                context.recreate()
            }
            .addOnFailureListener {
                Toast.makeText(context, "Error updating request", Toast.LENGTH_SHORT).show()
            }
    }
}
