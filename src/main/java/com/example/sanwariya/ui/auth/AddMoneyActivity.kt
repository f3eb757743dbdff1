/*
 * Lets a logged-in user, identified by a phone number saved in shared preferences, ask for money
 * to be added to their balance. Live Firestore listeners keep the shown balance, the UPI ID to
 * copy and the WhatsApp contact number up to date. The user must first open WhatsApp through the
 * screenshot button, which sets a flag, and then enter a whole amount of at least the minimum.
 * Only then is a Pending request written to add_money_requests, after which a second listener
 * hides the waiting text once none of the user's requests is Pending, while a dialog lists all
 * past requests on demand.
 */
package com.example.sanwariya.ui.auth

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.example.sanwariya.R
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AddMoneyActivity : AppCompatActivity() {

    private lateinit var db: FirebaseFirestore
    private lateinit var auth: FirebaseAuth
    private lateinit var upiTextView: TextView
    private lateinit var availableBalanceTextView: TextView
    private lateinit var confirmationTextView: TextView
    /**
     * Read from shared preferences in onCreate. The user document path and every request query
     * depend on it, so nothing that uses it may run before it is set.
     */
    private lateinit var userPhone: String
    /**
     * Shown and copied until the upi_config document supplies upi_id. It is also used when that
     * field is missing.
     */
    private var currentUpiId:String = "Not Set"
    private var currentWhatsappNumber: String = "" // none until the contact settings load
    // The balance, UPI and WhatsApp listeners, and the status one, end with the screen
    private val listeners = mutableListOf<ListenerRegistration>()
    /**
     * Kept apart from listeners so that a new submit can drop the earlier status query before it
     * starts another.
     */
    private var statusListener: ListenerRegistration? = null

    /**
     * Set only when WhatsApp is launched and cleared after a request is written, so each request
     * needs a fresh visit to WhatsApp.
     */
    private var hasSentScreenshot: Boolean = false


    /**
     * Compared with the parsed whole-number amount, e.g. 99 is refused and 100 is accepted.
     */
    private val MIN_ADD_AMOUNT = 100   // ✅ Minimum Add Money Amount

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_money)

        // Initialises Firebase only when no app exists yet, so the getInstance calls below have an
        // app to bind to.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this)
        }

        db = FirebaseFirestore.getInstance()
        auth = FirebaseAuth.getInstance()

        val backButton = findViewById<ImageView>(R.id.back_button)
        val copyUpi = findViewById<ImageView>(R.id.copy_upi)
        val addMoneyButton = findViewById<Button>(R.id.add_money_button)
        val addMoneyHistoryButton = findViewById<Button>(R.id.add_money_history)
        val enterAmountEditText = findViewById<EditText>(R.id.enter_amount)
        upiTextView = findViewById(R.id.upi_id)
        availableBalanceTextView = findViewById(R.id.available_balance)
        confirmationTextView = findViewById(R.id.confirmation_text)
        val sharedPref = getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
        // With no saved phone, onCreate returns here before any listener or click handler is set,
        // so the screen stays open with inert buttons. The loads below must come after this
        // assignment because the balance listener opens the document named by userPhone.
        userPhone = sharedPref.getString("userPhone", null) ?: run {
            Toast.makeText(this, "Error: User not logged in!", Toast.LENGTH_LONG).show()
            Log.e("AddMoneyActivity", "❌ userPhone is NULL!")
            return
        }

        // Load Initial Data
        loadUserBalance()
        listenForUpiUpdates()
        listenForWhatsappNumber()

        findViewById<Button>(R.id.upload_screenshot_button).setOnClickListener {
            // An empty number means contact_config has not loaded yet or has no whatsapp_number
            // field.
            if (currentWhatsappNumber.isNotEmpty()) {
                // Plus signs are removed because wa.me links take the number without a leading
                // plus.
                val url = "https://wa.me/${currentWhatsappNumber.replace("+", "")}"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
                // The flag is set as soon as the chat is launched; the code cannot see whether a
                // screenshot was actually sent.
                hasSentScreenshot = true // ✅ Flag screenshot sent
            } else {
                Toast.makeText(this, "WhatsApp number not available", Toast.LENGTH_SHORT).show()
            }
        }




        backButton.setOnClickListener {
            finish()
        }

        copyUpi.setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("UPI ID", currentUpiId)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "✅ UPI ID Copied: $currentUpiId", Toast.LENGTH_SHORT).show()
        }

        // Tapping the UPI text copies the same value as the copy icon, including the default "Not
        // Set" before the config loads.
        upiTextView.setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("UPI ID", currentUpiId)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "✅ UPI ID Copied: $currentUpiId", Toast.LENGTH_SHORT).show()
        }

        // Add Money Button
        addMoneyButton.setOnClickListener {
            // The trimmed text is passed on as a string, and submitAddMoneyRequest parses it again
            // with toInt. That parse is already known to succeed because of the check below.
            val amount = enterAmountEditText.text.toString().trim()
            if (amount.isEmpty()) {
                Toast.makeText(this, "Please enter amount", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // ✅ Check if minimum add amount is met
            val enteredAmount = amount.toIntOrNull()
            // toIntOrNull gives null for non-numeric, decimal or out-of-range input such as "abc"
            // or "100.5". Those inputs get the same minimum-amount message as "50".
            if (enteredAmount == null || enteredAmount < MIN_ADD_AMOUNT) {
                Toast.makeText(this, "⚠️ Minimum amount should be ₹$MIN_ADD_AMOUNT!", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // This check comes last, so an amount error is reported before a missing WhatsApp
            // visit.
            if (!hasSentScreenshot) {
                Toast.makeText(this, "📸 Please send screenshot to WhatsApp first!", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }



            submitAddMoneyRequest(userPhone, amount) // Submit request only if validation passes
        }



        addMoneyHistoryButton.setOnClickListener {
            showAddMoneyHistoryDialog(this)
        }
    }





    override fun onDestroy() {
        super.onDestroy()
        // Removes every snapshot listener so no callback touches the views of a destroyed screen.
        // If onCreate returned early, the list is empty and statusListener is null.
        listeners.forEach { it.remove() }
        statusListener?.remove()
    }

    // ✅ Listen for UPI ID updates in real time
    private fun listenForUpiUpdates() {
        // Each registration is added to listeners so that onDestroy can remove it. A missing
        // document leaves the previous UPI ID in place.
        listeners += db.collection("settings").document("upi_config")
            .addSnapshotListener { document, error ->
                if (error != null) {
                    Log.e("AddMoneyActivity", "❌ Error fetching UPI ID: ", error)
                    return@addSnapshotListener
                }

                if (document != null && document.exists()) {
                    currentUpiId = document.getString("upi_id") ?: "Not Set"
                    upiTextView.text = currentUpiId
                    Log.d("AddMoneyActivity", "✅ Updated UPI ID: $currentUpiId")
                }
            }
    }

    private fun listenForWhatsappNumber() {
        listeners += db.collection("settings").document("contact_config")
            .addSnapshotListener { document, error ->
                if (error != null) {
                    Log.e("YourActivity", "❌ Error fetching WhatsApp number: ", error)
                    return@addSnapshotListener
                }

                if (document != null && document.exists()) {
                    Log.d("YourActivity", "📄 Raw Document Data: ${document.data}")
                    // A document without whatsapp_number resets the number to empty, which stops
                    // the screenshot button from opening WhatsApp.
                    currentWhatsappNumber = document.getString("whatsapp_number") ?: ""
                    Log.d("YourActivity", "✅ Updated WhatsApp number: $currentWhatsappNumber")
                } else {
                    Log.w("YourActivity", "⚠️ Document does not exist")
                }
            }
    }



    // ✅ Load Available Balance from Firestore
    private fun loadUserBalance() {
        if (userPhone == null) {
            Toast.makeText(this, "Error: User not logged in!", Toast.LENGTH_LONG).show()
            Log.e("AddMoneyActivity", "❌ userPhone is NULL!")
            return
        }

        Log.d("AddMoneyActivity", "📌 Fetching balance for phone: $userPhone")

        // The user document is keyed by phone number, and every change to it re-renders the
        // balance.
        listeners += db.collection("users").document(userPhone)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    Log.e("MainActivity", "❌ Firestore listen failed: ", error)
                    return@addSnapshotListener
                }

                if (snapshot != null && snapshot.exists()) {
                    // A document without a numeric balance field shows 0.
                    val balance = snapshot.getLong("balance") ?: 0L
                    availableBalanceTextView.text = "Available Balance: ₹$balance"
                    Log.d("AddMoneyActivity", "💰 Balance Retrieved: $balance")
                } else {
                    availableBalanceTextView.text = "Available Balance: ₹0"
                    Log.e("AddMoneyActivity", "❌ User document does not exist in Firestore!")
                }
            }
    }

    // ✅ Submit Add Money Request with Date
    private fun submitAddMoneyRequest(userPhone: String, amount: String) {
        // Only the day is stored, with no time, so requests made on the same day share one
        // timestamp value.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val currentDateOnly = sdf.format(Date())

        val request = hashMapOf(
            "userId" to userPhone,
            "amount" to amount.toInt(),
            "status" to "Pending",
            "timestamp" to currentDateOnly // ✅ Firestore mein date store karega
        )

        // add creates a document with a generated ID, so repeated submits create separate requests
        // rather than overwriting one.
        db.collection("add_money_requests").add(request)
            .addOnSuccessListener {
                Log.d("AddMoneyActivity", "✅ Request Submitted: $request")
                Toast.makeText(this, "Request Submitted Successfully!", Toast.LENGTH_SHORT).show()
                confirmationTextView.text = "Waiting for admin confirmation. Estimated time: 10 to 15 min."
                confirmationTextView.visibility = View.VISIBLE
                hasSentScreenshot = false // ✅ Reset screenshot flag
                // Started only after the write succeeds, once the new Pending request exists for
                // the query to match.
                listenForStatusUpdate(userPhone) // ✅ Start listening for status change
            }
            .addOnFailureListener { e ->
                Log.e("AddMoneyActivity", "❌ Error submitting request", e)
                Toast.makeText(this, "Error submitting request!", Toast.LENGTH_SHORT).show()
            }
    }


    // ✅ Listen until the user has no "Pending" request left

    private fun listenForStatusUpdate(userPhone: String) {
        statusListener?.remove() // one status listener, however many requests are sent
        // Matches this user's requests whose status is exactly Pending. Any other status value
        // drops a request from the results.
        statusListener = db.collection("add_money_requests")
            .whereEqualTo("userId", userPhone)
            .whereEqualTo("status", "Pending")
            .addSnapshotListener { snapshots, error ->
                if (error != null) {
                    Log.e("AddMoneyActivity", "❌ Error listening for status updates: $error")
                    return@addSnapshotListener
                }

                // The text is hidden only when the result set is empty, so with several pending
                // requests it stays until all of them leave Pending. This listener never shows it
                // again.
                if (snapshots!!.isEmpty) {
                    confirmationTextView.visibility = View.GONE // ✅ Remove pending text once no request is Pending
                }
            }
    }


    // ✅ Show Add Money History Dialog
    private fun showAddMoneyHistoryDialog(context: Context) {
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.dialog_add_money_history, null)
        val listView = dialogView.findViewById<ListView>(R.id.history_list_addmoney)
        val closeButton = dialogView.findViewById<Button>(R.id.close_dialog_addmoney)

        // Filled inside the success callback, which runs after the dialog is already shown below,
        // so the list stays empty until the query returns.
        val historyList = mutableListOf<AddMoneyHistory>()

        if (userPhone.isNullOrEmpty()) {
            Log.e("AddMoneyHistory", "❌ ERROR: User ID not found in SharedPreferences!")
            Toast.makeText(context, "Error: User is not logged in!", Toast.LENGTH_SHORT).show()
            return
        }

        // This is a one-time get rather than a listener, so an open dialog does not change when a
        // status changes. No orderBy is applied, so rows are not sorted by date.
        db.collection("add_money_requests")
            .whereEqualTo("userId", userPhone)
            .get()
            .addOnSuccessListener { documents ->
                for (document in documents) {
                    // The amount is read as a long and turned back into text. A missing amount
                    // shows "0" and a missing status shows "Pending".
                    val amount = document.getLong("amount")?.toString() ?: "0"
                    val status = document.getString("status") ?: "Pending"
                    historyList.add(AddMoneyHistory(amount, status))
                }

                val adapter = AddMoneyHistoryAdapter(context, historyList)
                listView.adapter = adapter
            }
            .addOnFailureListener {
                Toast.makeText(context, "Error fetching history", Toast.LENGTH_SHORT).show()
            }

        // Not cancelable, so back presses and outside taps are ignored and the close button is the
        // only way to dismiss it.
        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        dialog.show()

        closeButton.setOnClickListener {
            dialog.dismiss()
        }
    }
}
