/*
 * Shows a calendar grid of past results for the market named by the launching intent's BUTTON_NAME
 * extra, plus a tap-to-open image dialog chosen by that same name. onCreate sets the title, wires
 * the dialog, builds a seven-column grid and asks fetchChartDataForLastNDays for 60 days. That
 * method starts one Firestore read per date document in dailyResultsPlay. Each completion bumps a
 * shared counter and may add a row. Only after the last read finishes does it pass the rows,
 * oldest first, to the callback that creates the adapter.
 */
package com.example.sanwariya.ui.auth

import android.app.AlertDialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.sanwariya.R
import com.example.sanwariya.model.ChartDataKalyan
import com.google.firebase.firestore.FirebaseFirestore

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ResultChartKalyan : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CalendarAdapterKalyan

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resultchart)

        // Get button name from intent (fallback to 'Game Selection' if null)
        val buttonName = intent.getStringExtra("BUTTON_NAME") ?: "Game Selection"
        findViewById<TextView>(R.id.chartTitle).text = buttonName

        // Set click listener for marketTitle to show result image dialog
        findViewById<TextView>(R.id.marketTitle).setOnClickListener {
            val dialogView = layoutInflater.inflate(R.layout.dialog_result_image, null)
            val dialogImageView = dialogView.findViewById<ImageView>(R.id.dialogImageView)

            // Use drawable based on buttonName
            val imageName = buttonName.lowercase().replace(" ", "_")
            val imageResId = resources.getIdentifier(imageName, "drawable", packageName)
            if (imageResId != 0) {
                dialogImageView.setImageResource(imageResId)
            } else {
                dialogImageView.setImageResource(R.drawable.kalyan_starline) // fallback image
            }

            val builder = AlertDialog.Builder(this)
            builder.setView(dialogView)
            builder.setCancelable(true)
            val dialog = builder.create()
            dialog.show()
        }

        recyclerView = findViewById(R.id.calendarRecyclerView)
        // Seven columns, so each grid row holds seven result cells.
        recyclerView.layoutManager = GridLayoutManager(this, 7)

        // 30 * 2 gives 60 dates counting back from today; the adapter is created only inside the
        // callback, so the grid stays empty until every read has completed.
        fetchChartDataForLastNDays(30 * 2) { chartList ->
            adapter = CalendarAdapterKalyan(chartList)
            recyclerView.adapter = adapter
        }
    }

    /**
     * Reads are issued in a loop without waiting, so completions can arrive in any order;
     * chartList and fetchedCount are shared by all of the listeners.
     */
    private fun fetchChartDataForLastNDays(days: Int, onResult: (List<ChartDataKalyan>) -> Unit) {
        val db = FirebaseFirestore.getInstance()
        val resultsRef = db.collection("dailyResultsPlay")

        val calendar = Calendar.getInstance()
        val formatter = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val chartList = mutableListOf<ChartDataKalyan>()
        var fetchedCount = 0

        for (i in 0 until days) {
            val dateStr = formatter.format(calendar.time)
            // Both strings are taken before the calendar moves back, so each listener keeps the
            // date and weekday of its own request.
            val dayOfWeek = SimpleDateFormat("EEE", Locale.getDefault()).format(calendar.time)

            resultsRef.document(dateStr).get()
                .addOnCompleteListener { task ->
                    fetchedCount++
                    val doc = if (task.isSuccessful) task.result else null
                    // The counter has already risen even for failed reads, missing documents or a
                    // missing market field, so the final callback still fires when some days have
                    // no result.
                    if (doc != null && doc.exists()) {
                        val data = doc.data ?: emptyMap<String, Any>()
                        val buttonName = intent.getStringExtra("BUTTON_NAME") ?: "Game Selection"
                        val resultStr = data[buttonName] as? String
                        if (resultStr != null) {
                            // "123-45" gives left ["1","2","3"] and right "45"; "123" with no dash
                            // gives right "**".
                            val parts = resultStr.split("-")
                            val left = parts.getOrNull(0)?.chunked(1) ?: listOf("*", "*", "*")
                            val right = parts.getOrNull(1) ?: "**"
                            chartList.add(ChartDataKalyan(dayOfWeek, dateStr, left, right))
                        }
                    }

                    // When all days fetched
                    if (fetchedCount == days) {
                        // Sort by date, newest first
                        val sortedDescList = if (chartList.size > 1) {
                            // Dates are parsed with the same dd-MM-yyyy pattern, because plain
                            // string order would mix up months and years.
                            chartList.sortedByDescending {
                                formatter.parse(it.date)
                            }
                        } else {
                            chartList
                        }
                        onResult(sortedDescList.reversed()) // Reverse to oldest first
                    }
                }

            // Moving back one day after each request lets DAY_OF_YEAR roll across month and year
            // boundaries.
            calendar.add(Calendar.DAY_OF_YEAR, -1)
        }
    }
}
