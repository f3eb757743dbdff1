/*
 * Shows a 60-day result chart for one game, named by the BUTTON_NAME extra, plus a dialog with a
 * stored chart image. onCreate sets the title and the dialog listener, then calls
 * fetchChartDataForLastNDays, which sends one Firestore read per day to the dailyResults
 * collection. A day becomes a ChartData row only when its document holds a string under the game
 * name. Once every reply is counted, the rows go oldest first into a CalendarAdapter on a
 * seven-column grid.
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
import com.example.sanwariya.model.ChartData
import com.google.firebase.firestore.FirebaseFirestore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ResultChart : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CalendarAdapter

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

            // The drawable name is built from the game name, so "Market One" becomes "market_one",
            // because resource names are lower case with no spaces.
            val imageName = buttonName.lowercase().replace(" ", "_")
            // getIdentifier returns 0 when no drawable has that name, and the check below then
            // falls back to the coin image.
            val imageResId = resources.getIdentifier(imageName, "drawable", packageName)

            if (imageResId != 0) {
                dialogImageView.setImageResource(imageResId)
            } else {
                dialogImageView.setImageResource(R.drawable.coin) // fallback image
            }

            val builder = AlertDialog.Builder(this)
            builder.setView(dialogView)
            builder.setCancelable(true)

            val dialog = builder.create()
            dialog.show()
        }



        recyclerView = findViewById(R.id.calendarRecyclerView)
        // Each row holds seven cells, but days without a result add no cell, so a row is seven
        // entries and not a fixed calendar week.
        recyclerView.layoutManager = GridLayoutManager(this, 7)

        // Fetch chart data for the last 60 days
        fetchChartDataForLastNDays(60) { chartList ->
            adapter = CalendarAdapter(chartList)
            recyclerView.adapter = adapter
        }
    }

    /**
     * Requests one document per day, going back from today, with IDs formatted dd-MM-yyyy.
     * onResult runs once, after every day request has answered; a failed day counts as one
     * without results.
     */
    private fun fetchChartDataForLastNDays(days: Int, onResult: (List<ChartData>) -> Unit) {
        val db = FirebaseFirestore.getInstance()
        val resultsRef = db.collection("dailyResults")

        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())

        val resultList = mutableListOf<ChartData>()
        // The callbacks share this counter and the list above. Listeners added without an executor
        // run on the main thread, so these values change there, one reply at a time.
        var fetchedCount = 0

        for (i in 0 until days) {
            // The document ID is this day's date as dd-MM-yyyy, so a day's results must be stored
            // under exactly that text.
            val date = dateFormat.format(calendar.time)
            // The day abbreviation uses the default locale and is captured on each pass, so each
            // callback keeps its own day.
            val dayName = SimpleDateFormat("EEE", Locale.getDefault()).format(calendar.time)

            // Replies arrive in any order. fetchedCount counts every answer, including failed days
            // and days with no document or no result for this game, which are left out of the list.
            resultsRef.document(date).get()
                .addOnCompleteListener { task ->
                    fetchedCount++
                    val doc = if (task.isSuccessful) task.result else null

                    if (doc != null && doc.exists()) {
                        val map = doc.data ?: emptyMap()
                        // This is the same extra as the title, so the field read is the game named
                        // on screen.
                        val buttonName = intent.getStringExtra("BUTTON_NAME") ?: "Game Selection"
                        // A value that is not a string is treated like a missing field, and that
                        // day is skipped.
                        val resultStr = map[buttonName] as? String

                        resultStr?.let {
                            // The result splits into open, jodi and close: "123-68-459" gives open
                            // ["1","2","3"], jodi "68" and close ["4","5","9"]. A missing part
                            // becomes stars, so "123" alone gives jodi "**" and close three stars.
                            val parts = it.split("-")
                            val open = parts.getOrNull(0)?.chunked(1) ?: listOf("*", "*", "*")
                            val jodi = parts.getOrNull(1) ?: "**"
                            val close = parts.getOrNull(2)?.chunked(1) ?: listOf("*", "*", "*")

                            val chartData = ChartData(
                                day = dayName,
                                date = date,
                                open = open,
                                jodi = jodi,
                                close = close
                            )
                            resultList.add(chartData)
                        }
                    }

                    if (fetchedCount == days) {
                        // Parsing the IDs back into dates orders rows by real date, not by text,
                        // which would compare the day of the month first. This sort is newest
                        // first and is then reversed.
                        resultList.sortByDescending { dateFormat.parse(it.date) }

                        val reversedList = resultList.reversed() // Oldest first
                        onResult(reversedList)
                    }
                }

            // Steps back one day for the next request; Calendar.add carries across month and year
            // ends.
            calendar.add(Calendar.DAY_OF_YEAR, -1)
        }
    }

}
