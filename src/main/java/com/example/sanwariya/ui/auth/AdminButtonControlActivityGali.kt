/*
 * Lets an admin edit the "number" field of each document in the Firestore collection "button_gali"
 * and then record the day's results. onCreate reads the stored phone and calls
 * fetchButtonsforgali, which builds one row per document with a name label, an editable number and
 * an Update button. Pressing Update writes that one field. Only after the write succeeds does the
 * activity enqueue CheckWinningBidWorkerForGali with the phone as input and copy every button's
 * name and number into one document per day in "dailyResultsGali".
 */
package com.example.sanwariya.ui.auth

import android.content.Context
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
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.example.sanwariya.R
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.toObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class AdminButtonControlActivityGali : AppCompatActivity() {

    private lateinit var db: FirebaseFirestore
    private lateinit var buttonContainer: LinearLayout
    /**
     * Falls back to an empty string when no phone is stored, and that value is still passed to the
     * worker.
     */
    private lateinit var userPhone :String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_button_control_gali)


        // Initialize Firestore
        db = FirebaseFirestore.getInstance()
        buttonContainer = findViewById(R.id.button_container_gali_disawar)

        val sharedPref = getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
        userPhone = sharedPref.getString("userPhone", "") ?: ""

        fetchButtonsforgali()

    }

    private fun fetchButtonsforgali() {
        db.collection("button_gali")
            .get()
            .addOnSuccessListener { documents ->
                buttonContainer.removeAllViews()

                // On an empty result this only warns; the loop below adds nothing and the
                // container stays blank.
                if (documents.isEmpty) {
                    Log.e("AdminDashboard", "❌ No button data found in Firestore.")
                    Toast.makeText(this, "No button data found!", Toast.LENGTH_SHORT).show()
                }

                for (document in documents) {
                    val buttonData = document.toObject<ButtonDataGali>()
                    Log.d("AdminDashboard", "📌 Fetched: ${buttonData.name} - ${buttonData.number}")

                    // The document id, not a field, is captured so that Update writes to this
                    // exact document.
                    val documentId = document.id
                    addButtonRowforgali(documentId, buttonData)
                }
            }
            .addOnFailureListener { e ->
                Log.e("AdminDashboard", "❌ Failed to fetch buttons: ${e.message}")
                Toast.makeText(this, "❌ Failed to load buttons", Toast.LENGTH_SHORT).show()
            }
    }


    private fun addButtonRowforgali(buttonId: String, buttonData: ButtonDataGali) {
        val row = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER_VERTICAL
            setPadding(10, 10, 10, 10)
        }

        val buttonNameTextView = TextView(this).apply {
            text = buttonData.name
            setTextColor(Color.WHITE)
            setPadding(16, 16, 16, 16)
            // Width 0 with weight 1 makes the label and the EditText split equally whatever width
            // the Update button leaves.
            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f // Share the remaining width
            )
        }

        val numberEditText = EditText(this).apply {
            setText(buttonData.number)
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f // Share the remaining width
            )
        }

        val updateButton = Button(this).apply {
            text = "Update"
            setTextColor(Color.WHITE)
            setPadding(16, 16, 16, 16)
            setBackgroundResource(R.drawable.glossy_button)
            setOnClickListener {
                // The trimmed text is sent unchecked, so an empty or non-numeric value is written
                // as is.
                val newNumber = numberEditText.text.toString().trim()
                updateButtonDataforgali(buttonId, newNumber)
            }
        }

        // Add views to layout
        row.addView(buttonNameTextView)
        row.addView(numberEditText)
        row.addView(updateButton)

        // Add the row to the container
        buttonContainer.addView(row)
    }



    private fun updateButtonDataforgali(buttonId: String, newNumber: String) {
        val updateData = mapOf(
            "number" to newNumber
        )

        // Firestore update fails when the document no longer exists, which lands in the failure
        // listener.
        db.collection("button_gali")
            .document(buttonId)
            .update(updateData)
            .addOnSuccessListener {
                // After successful update of button number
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
        // A zero delay means the work runs as soon as the network constraint is met.
        val delay = 0L

        val workRequest = OneTimeWorkRequestBuilder<CheckWinningBidWorkerForGali>()
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .setInputData(
                workDataOf(
                    "userPhone" to userPhone
                )
            )
            .build()

        // REPLACE cancels any pending or running work under this name, so rapid repeated updates
        // leave a single winning-bid check queued.
        WorkManager.getInstance(this).enqueueUniqueWork(
            "process_winning_bids",
            ExistingWorkPolicy.REPLACE,
            workRequest
        )

        Log.d("TriplePanaActivity", "⏳ Scheduled WorkManager to check winning bid in $delay ms.")

    }
    private fun storeDailyResultsToFirestore() {
        // This local instance shadows the field, and FirebaseFirestore.getInstance returns the
        // same default instance.
        val db = FirebaseFirestore.getInstance()
        val buttonsRef = db.collection("button_gali")

        // The pattern is day, month and year joined by dashes, so every update on the same day
        // targets the same result document.
        val today = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date())
        val dailyResultDoc = db.collection("dailyResultsGali").document(today)

        buttonsRef.get()
            .addOnSuccessListener { snapshot ->
                val resultMap = mutableMapOf<String, String>()
                for (data in snapshot.documents) {
                    // Documents that share a name collapse into one key, and the one iterated last
                    // wins.
                    val buttonName = data.getString("name") ?: data.id // Use "name" field as the key
                    // A document without a string number is skipped entirely rather than stored as
                    // empty.
                    val number = data.getString("number") ?: continue
                    resultMap[buttonName] = number
                }

                Log.d("DailyResultUpload", "📦 Final resultMap: $resultMap")

                // Nothing is written when no document has a number, so the day's existing result
                // document is left untouched.
                if (resultMap.isEmpty()) {
                    Log.e("DailyResultUpload", "⚠️ No button data to upload. Check Firestore 'buttons' collection.")
                    return@addOnSuccessListener
                }

                // set replaces the whole document, so keys saved earlier that day but absent from
                // this map are dropped.
                dailyResultDoc.set(resultMap)
                    .addOnSuccessListener {
                        Log.d("DailyResultUpload", "✅ Results saved for ${today}")
                        Toast.makeText(this, "📅 Daily result stored!", Toast.LENGTH_SHORT).show()
                    }
                    .addOnFailureListener {
                        Log.e("DailyResultUpload", "❌ Failed to save results: ${it.message}")
                    }
            }
            .addOnFailureListener {
                Log.e("DailyResultUpload", "❌ Failed to fetch buttons: ${it.message}")
            }
    }



}
