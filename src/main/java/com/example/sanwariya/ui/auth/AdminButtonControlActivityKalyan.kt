/*
 * Shows each document of the Firestore collection "button_play" as a row with its name, an
 * editable number and an Update button. onCreate reads the stored phone number and calls
 * fetchButtons, which builds one row per document through addButtonRow. Pressing Update writes the
 * trimmed text to that document's "number" field. Only after that write succeeds are the two
 * follow-up steps started: a unique WorkManager job for CheckWinningBidWorkerForKalyan, and a copy
 * of all name/number pairs into a per-day document of "dailyResultsPlay".
 */
package com.example.sanwariya.ui.auth

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.example.sanwariya.R
import com.google.firebase.firestore.FirebaseFirestore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class AdminButtonControlActivityKalyan : AppCompatActivity() {

    private lateinit var db: FirebaseFirestore
    private lateinit var buttonContainer: LinearLayout
    /**
     * Read once in onCreate and passed to the worker as input data under the key "userPhone".
     */
    private lateinit var userPhone: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_button_control_play)

        db = FirebaseFirestore.getInstance()
        buttonContainer = findViewById(R.id.button_container_play_starline)

        val sharedPref = getSharedPreferences("UserPrefs", MODE_PRIVATE)
        // Falls back to an empty string, so the lateinit field is always set before
        // scheduleWinningBidCheck reads it.
        userPhone = sharedPref.getString("userPhone", "") ?: ""

        fetchButtons() // Load buttons from Firestore
    }

    private fun fetchButtons() {
        db.collection("button_play")
            .get()
            .addOnSuccessListener { documents ->
                buttonContainer.removeAllViews() // Ensure clean UI

                // The empty case only reports the problem. The loop below then adds nothing, so
                // the already cleared container stays blank.
                if (documents.isEmpty) {
                    Log.e("AdminDashboard", "❌ No button data found in Firestore.")
                    Toast.makeText(this, "No button data found!", Toast.LENGTH_SHORT).show()
                }

                for (document in documents) {
                    val buttonData = document.toObject(ButtonDataKalyan::class.java)
                    Log.d("AdminDashboard", "📌 Fetched: ${buttonData.name} - ${buttonData.number}")

                    // The document id is captured per row, so that row's Update button writes back
                    // to the same document.
                    val buttonId = document.id
                    addButtonRow(buttonId, buttonData)
                }
            }
            .addOnFailureListener { e ->
                Log.e("AdminDashboard", "❌ Failed to fetch buttons: ${e.message}")
                Toast.makeText(this, "❌ Failed to load buttons", Toast.LENGTH_SHORT).show()
            }
    }

    private fun addButtonRow(buttonId: String, buttonData: ButtonDataKalyan) {
        val buttonRow = LinearLayout(this)
        buttonRow.orientation = LinearLayout.HORIZONTAL
        buttonRow.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        buttonRow.gravity = Gravity.CENTER_VERTICAL
        buttonRow.setPadding(10, 10, 10, 10)

        val buttonNameTextView = TextView(this).apply {
            text = buttonData.name
            setTextColor(Color.WHITE)
            setPadding(16, 16, 16, 16)
            // Width 0 with weight 1 on both the name and the number field splits the space left
            // after the Update button equally between them.
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        }

        val buttonNumberEditText = EditText(this).apply {
            setText(buttonData.number)
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        }

        val updateButton = Button(this).apply {
            text = "Update"
            setTextColor(Color.WHITE)
            setPadding(16, 16, 16, 16)
            setBackgroundResource(R.drawable.glossy_button)
            setOnClickListener {
                // The text is read when the button is clicked, not when the row is built, so the
                // admin's edits are picked up. An empty field is still written as an empty string.
                val newNumber = buttonNumberEditText.text.toString().trim()
                updateButtonData(buttonId, newNumber)
            }
        }

        buttonRow.addView(buttonNameTextView)
        buttonRow.addView(buttonNumberEditText)
        buttonRow.addView(updateButton)
        buttonContainer.addView(buttonRow)
    }

    // Update button data in Firestore
    private fun updateButtonData(buttonId: String, newNumber: String) {
        // Only the "number" field is changed and the document's other fields stay as they are. A
        // Firestore update fails if the document no longer exists.
        val updateData = mapOf("number" to newNumber)

        db.collection("button_play")
            .document(buttonId)
            .update(updateData)
            .addOnSuccessListener {
                // Both steps start only after the write succeeds. storeDailyResultsToFirestore
                // re-reads the collection, so the new number is part of the daily snapshot.
                scheduleWinningBidCheck()
                storeDailyResultsToFirestore()
                Toast.makeText(this, "✅ Updated Successfully", Toast.LENGTH_SHORT).show()

            }
            .addOnFailureListener { e ->
                Toast.makeText(this, "❌ Update Failed", Toast.LENGTH_SHORT).show()
                Log.e("AdminDashboard", "❌ Error updating button: $e")
            }
    }
    private fun scheduleWinningBidCheck() {
        // With no delay, the job runs as soon as the network constraint is met.
        val delay = 0L
        val workRequest = OneTimeWorkRequest.Builder(CheckWinningBidWorkerForKalyan::class.java)
            .setConstraints(Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build())
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .setInputData(Data.Builder().putString("userPhone", userPhone).build())
            .build()

        // The fixed name combined with REPLACE cancels any pending or running job of that name.
        // Several quick updates therefore leave only the newest request.
        WorkManager.getInstance(this)
            .enqueueUniqueWork(
                "process_winning_bids",
                ExistingWorkPolicy.REPLACE,
                workRequest
            )

        Log.d("TriplePanaActivity", "⏳ Scheduled WorkManager to check winning bid in $delay ms.")
    }


    private fun storeDailyResultsToFirestore() {
        val db = FirebaseFirestore.getInstance()
        val buttonsRef = db.collection("button_play")

        // The key has a two-digit day, a two-digit month and a four-digit year in the device's
        // time zone. Every update on the same day targets the same document.
        val today = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date())
        val dailyResultDoc = db.collection("dailyResultsPlay").document(today)

        buttonsRef.get().addOnSuccessListener { snapshot ->
            val resultMap = mutableMapOf<String, String>()

            for (doc in snapshot.documents) {
                // A document without a string "name" is keyed by its id. If two documents share a
                // name, the one read later overwrites the earlier entry in the map.
                val name = doc.getString("name") ?: doc.id
                // Documents without a string "number" are left out of the snapshot.
                val number = doc.getString("number") ?: continue
                resultMap[name] = number
            }

            Log.d("DailyResultUpload", "📦 Final resultMap: $resultMap")

            // When no document has a number, nothing is written, so any existing document for the
            // day is left unchanged.
            if (resultMap.isEmpty()) {
                Log.e("DailyResultUpload", "⚠️ No button data to upload. Check Firestore 'buttons' collection.")
                return@addOnSuccessListener
            }

            // set replaces the whole day's document, so entries whose source document was removed
            // or lost its number disappear from it.
            dailyResultDoc.set(resultMap)
                .addOnSuccessListener {
                    Log.d("DailyResultUpload", "✅ Results saved for $today")
                    Toast.makeText(this, "📅 Daily result stored!", Toast.LENGTH_SHORT).show()
                }
                .addOnFailureListener {
                    Log.e("DailyResultUpload", "❌ Failed to save results: ${it.message}")
                }
        }.addOnFailureListener {
            Log.e("DailyResultUpload", "❌ Failed to fetch buttons: ${it.message}")
        }
    }


}
