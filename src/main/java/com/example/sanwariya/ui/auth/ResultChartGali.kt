/*
 * Shows a 60-day Gali result chart for the game named by the BUTTON_NAME extra, plus a dialog with
 * one fixed chart image. onCreate sets the title and the dialog listener, then calls
 * fetchChartDataForLastNDays, which reads one document per day from dailyResultsGali. Each day
 * holding a string under the game name becomes a ChartDataGali with only an open value. The
 * finished list goes oldest first into a CalendarAdapterGali on a seven-column grid.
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
import com.example.sanwariya.model.ChartDataGali
import com.google.firebase.firestore.FirebaseFirestore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ResultChartGali : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CalendarAdapterGali

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resultchart)

        val buttonName = intent.getStringExtra("BUTTON_NAME") ?: "Game Selection"
        val titleTextView = findViewById<TextView>(R.id.chartTitle)
        titleTextView.text = buttonName

        val oldResultTextView = findViewById<TextView>(R.id.marketTitle)
        oldResultTextView.setOnClickListener {
            val dialogView = layoutInflater.inflate(R.layout.dialog_result_image, null)
            val dialogImageView = dialogView.findViewById<ImageView>(R.id.dialogImageView)

            // There is no lookup by game name here, so every game shows this same image.
            dialogImageView.setImageResource(R.drawable.gali_disawar_chart)

            val builder = AlertDialog.Builder(this)
            builder.setView(dialogView)
            builder.setCancelable(true)

            val dialog = builder.create()
            dialog.show()
        }



        recyclerView = findViewById(R.id.calendarRecyclerView)
        // Each row holds seven cells, but days without a result add no cell, so rows do not match
        // fixed weeks.
        recyclerView.layoutManager = GridLayoutManager(this, 7)

        // Fetch chart data for the last 60 days
        fetchChartDataForLastNDays(60) { chartList ->
            adapter = CalendarAdapterGali(chartList)
            recyclerView.adapter = adapter
        }
    }


    /**
     * One request per day, going back from today. onResult runs once, after every day request has
     * answered, because fetchedCount counts each answer; a failed day counts as one without results.
     */
    private fun fetchChartDataForLastNDays(days: Int, onResult: (List<ChartDataGali>) -> Unit) {
        val db = FirebaseFirestore.getInstance()
        val resultsRef = db.collection("dailyResultsGali")

        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())

        val resultList = mutableListOf<ChartDataGali>()
        // The callbacks share this counter and the list above. Without an executor the listeners
        // run on the main thread, so each reply updates them in turn.
        var fetchedCount = 0

        for (i in 0 until days) {
            // The document ID is the day's date as dd-MM-yyyy, and each day's results must be
            // stored under exactly that text.
            val date = dateFormat.format(calendar.time)
            val dayName = SimpleDateFormat("EEE", Locale.getDefault()).format(calendar.time)

            resultsRef.document(date).get()
                .addOnCompleteListener { task ->
                    fetchedCount++
                    val doc = if (task.isSuccessful) task.result else null

                    if (doc != null && doc.exists()) {
                        val map = doc.data ?: emptyMap()
                        // This is the same extra as the title, so the field read matches the game
                        // shown on screen.
                        val buttonName = intent.getStringExtra("BUTTON_NAME") ?: "Game Selection"
                        val resultStr = map[buttonName] as? String

                        resultStr?.let {
                            // Only the text before the first dash is kept: "45-12" gives "45", and
                            // a value with no dash, such as "45", is kept whole.
                            val parts = it.split("-")
                            val open = parts.getOrNull(0) ?: "**"

                            val chartData = ChartDataGali(
                                day = dayName,
                                date = date,
                                open = open
                            )
                            resultList.add(chartData)
                        }
                    }

                    if (fetchedCount == days) {
                        // Sorting on parsed dates rather than on the dd-MM-yyyy text keeps the
                        // months and years in order. The list is newest first here and is then
                        // reversed.
                        resultList.sortByDescending { dateFormat.parse(it.date) }

                        val reversedList = resultList.reversed() // Oldest first
                        onResult(reversedList)
                    }
                }

            // Moves the calendar back one day for the next request; Calendar.add handles month and
            // year boundaries.
            calendar.add(Calendar.DAY_OF_YEAR, -1)
        }
    }

}
