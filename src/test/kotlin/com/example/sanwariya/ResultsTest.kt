/*
 * Checks how the three admin result screens and the three winning-bid workers settle bids and pay
 * the user, and how the three chart screens lay out stored results, all against the in-memory
 * Firestore. Each admin test writes market and bid documents directly and opens the screen with
 * Robolectric. It then types a result into the first admin row and waits with idleUntil until the
 * bid documents change, before checking status, winningAmount and balance. The amounts checked
 * imply these payouts per unit staked: Single Digit 100, Double Digit 1000, Full Sangam 10000,
 * Gali Jodi 900 and Starline Single Panna 1600.
 */
package com.example.sanwariya

import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.sanwariya.ui.auth.AdminButtonControlActivity
import com.example.sanwariya.ui.auth.AdminButtonControlActivityGali
import com.example.sanwariya.ui.auth.AdminButtonControlActivityKalyan
import com.example.sanwariya.ui.auth.ResultChart
import com.example.sanwariya.ui.auth.ResultChartGali
import com.example.sanwariya.ui.auth.ResultChartKalyan
import android.content.Context
import android.content.Intent
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import com.example.sanwariya.ui.auth.CheckWinningBidWorker
import com.example.sanwariya.ui.auth.CheckWinningBidWorkerForGali
import com.example.sanwariya.ui.auth.CheckWinningBidWorkerForKalyan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.concurrent.thread

class ResultsTest : AppTest() {
    /**
     * Writes a Pending bid for user 9000000001 straight into bids, so no stake leaves the balance
     * as it does for a bid placed through play; winningAmount starts at 0, which the waits below
     * read as not yet paid.
     */
    private fun bid(id: String, market: String, gameType: String, number: String, session: String = "Open", second: String = "", amount: Long = 10) =
        db.collection("bids").document(id).set(
            mapOf(
                "userPhone" to "9000000001", "selectedButton" to market, "gameType" to gameType, "bidNumber" to number,
                "secondNumber" to second, "sessionStatus" to session, "bidAmount" to amount, "status" to "Pending",
                "winningAmount" to 0L, "timestamp" to System.currentTimeMillis()
            )
        )

    /**
     * The in-memory Firestore hands back an already completed Task, so reading result here neither
     * blocks nor throws.
     */
    private fun bidDoc(id: String) = db.collection("bids").document(id).get().result

    /** Types [number] into the admin row of the only market on screen and presses Update. */
    private fun enterResult(container: LinearLayout, number: String) {
        // Relies on the admin row layout: the result EditText at child index 1 and its Update
        // button at index 2.
        val row = container.getChildAt(0) as LinearLayout
        (row.getChildAt(1) as EditText).setText(number)
        (row.getChildAt(2) as Button).performClick()
    }

    @Test
    fun openResultPaysOpenSingleDigitAndLosesTheRest() {
        addUser("9000000001", balance = 100)
        // Kalyan starts with the same undeclared value as Milan Day; the result typed below goes
        // into the first row, and the assertions expect that row to be Kalyan's.
        db.collection("buttons").document("buttonNumber13").set(mapOf("name" to "Kalyan", "number" to "***-**-**"))
        bid("win", "Kalyan", "Single Digit", "6")
        bid("lose", "Kalyan", "Single Panna", "123")
        // Same number and game as the winning bid, differing only in session, so its Pending
        // status shows that an open-only result settles Open bids alone.
        bid("close", "Kalyan", "Single Digit", "6", session = "Close")
        // A market whose result is not declared yet
        db.collection("buttons").document("buttonNumber21").set(mapOf("name" to "Milan Day", "number" to "***-**-**"))
        bid("undeclared", "Milan Day", "Single Digit", "6", session = "Close")

        val activity = Robolectric.buildActivity(AdminButtonControlActivity::class.java).setup().get()
        idle()
        enterResult(activity.findViewById(R.id.button_container), "117-6")
        // Waits on both bids, since one bid being settled does not show that the other has been
        // written yet.
        idleUntil { bidDoc("win").getLong("winningAmount") != 0L && bidDoc("lose").getString("status") != "Pending" }

        assertEquals("Win", bidDoc("win").getString("status"))
        // 10 staked on Single Digit pays 1000, and 100 + 1000 gives the 1100 balance checked next.
        assertEquals(1000L, bidDoc("win").getLong("winningAmount"))
        assertEquals(1100L, user("9000000001").getLong("balance"))
        assertEquals("Lose", bidDoc("lose").getString("status"))
        // A Close bid waits for the full result
        assertEquals("Pending", bidDoc("close").getString("status"))
        assertEquals("Pending", bidDoc("undeclared").getString("status"))
        // The result is stored under today's date in dd-MM-yyyy form and keyed by market name, so
        // the key is rebuilt the same way here.
        val today = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date())
        assertEquals("117-6", db.collection("dailyResults").document(today).get().result.getString("Kalyan"))
    }

    @Test
    fun closeResultPaysDoubleDigitAndFullSangam() {
        addUser("9000000001", balance = 100)
        // Kalyan already holds the open result 117-6, so the admin input 117-69-678 adds the close
        // part.
        db.collection("buttons").document("buttonNumber13").set(mapOf("name" to "Kalyan", "number" to "117-6"))
        // A Jodi bid placed with the session left at its default, Open
        logIn("9000000001")
        // Placed through the play screen as the logged-in user with a stake of 2, which is taken
        // from the balance, unlike the bids written by bid().
        play(Intent().putExtra("BUTTON_NAME", "Kalyan"), "Double Digit", "69", "2")
        bid("sangam", "Kalyan", "Full Sangam", "117", session = "Close", second = "678", amount = 1)

        val activity = Robolectric.buildActivity(AdminButtonControlActivity::class.java).setup().get()
        idle()
        enterResult(activity.findViewById(R.id.button_container), "117-69-678")
        // 12098 is 100 minus the Jodi stake of 2, plus 2000 for that Jodi and 10000 for the Sangam
        // staked at 1; it is reached only after both payouts land.
        idleUntil { user("9000000001").getLong("balance") == 12098L }

        // The Jodi bid got a generated id from play, so it is found by gameType; single() also
        // fails if play wrote more than one.
        val jodi = db.collection("bids").whereEqualTo("gameType", "Double Digit").get().result.documents.single()
        assertEquals("Win" to 2000L, jodi.getString("status") to jodi.getLong("winningAmount"))
        assertEquals(10000L, bidDoc("sangam").getLong("winningAmount"))
        assertEquals(12098L, user("9000000001").getLong("balance"))
    }

    @Test
    fun galiResultPaysJodi() {
        addUser("9000000001", balance = 0)
        // Gali markets live in button_gali under their own name as document id, with ** as the
        // undeclared result.
        db.collection("button_gali").document("Gali-GL").set(mapOf("name" to "Gali-GL", "number" to "**"))
        bid("jodi", "Gali-GL", "Jodi Digit", "45")
        bid("right", "Gali-GL", "Right Digit", "4")
        db.collection("button_gali").document("Gaziyabad-GB").set(mapOf("name" to "Gaziyabad-GB", "number" to "**"))
        bid("undeclared", "Gaziyabad-GB", "Left Digit", "4")

        val activity = Robolectric.buildActivity(AdminButtonControlActivityGali::class.java).setup().get()
        idle()
        enterResult(activity.findViewById(R.id.button_container_gali_disawar), "45")
        idleUntil { bidDoc("jodi").getLong("winningAmount") != 0L && bidDoc("right").getString("status") != "Pending" }

        // The balance starts at 0, so 9000 is the Jodi payout alone, 900 per unit on a stake of
        // 10; the Right Digit bid on 4 adds nothing.
        assertEquals(9000L, user("9000000001").getLong("balance"))
        assertEquals("Lose", bidDoc("right").getString("status"))
        assertEquals("Pending", bidDoc("undeclared").getString("status"))
        val today = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date())
        assertEquals("45", db.collection("dailyResultsGali").document(today).get().result.getString("Gali-GL"))
    }

    @Test
    fun starlineResultPaysSinglePanna() {
        addUser("9000000001", balance = 0)
        db.collection("button_play").document("starline10").set(mapOf("name" to "Kalyan Starline 10:00 AM", "number" to "***"))
        bid("panna", "Kalyan Starline 10:00 AM", "Single Panna", "123", amount = 5)

        val activity = Robolectric.buildActivity(AdminButtonControlActivityKalyan::class.java).setup().get()
        idle()
        enterResult(activity.findViewById(R.id.button_container_play_starline), "123-6")
        idleUntil { bidDoc("panna").getLong("winningAmount") != 0L }

        assertEquals("Win", bidDoc("panna").getString("status"))
        // A stake of 5 on Single Panna pays 8000, which is 1600 per unit, onto a balance of 0.
        assertEquals(8000L, user("9000000001").getLong("balance"))
    }

    /** Runs [worker] on a thread of its own, as WorkManager does, and returns its result once doWork ends. */
    private fun runWorker(worker: (Context, WorkerParameters) -> Worker): ListenableWorker.Result {
        // The parameters are assembled from the WorkManager instance's own executors, factory and
        // updaters, so the worker can be built outside a scheduled job; the id is random and the
        // input data empty.
        val workManager = WorkManagerImpl.getInstance(context)
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, workManager.configuration.executor,
            workManager.workTaskExecutor, workManager.configuration.workerFactory, WorkProgressUpdater(workManager.workDatabase, workManager.workTaskExecutor),
            WorkForegroundUpdater(workManager.workDatabase, workManager.processor, workManager.workTaskExecutor)
        )
        var result: ListenableWorker.Result? = null
        // join makes the write to result visible here, so the !! below holds unless doWork threw,
        // in which case the thread ends with result still null.
        thread { result = worker(context, params).doWork() }.join()
        return result!!
    }

    @Test
    fun workersSettleEveryBidBeforeTheyEndAndRetryAFailedCredit() {
        // Every market already holds its result, so the workers can settle the bids without any
        // admin input.
        db.collection("buttons").document("buttonNumber13").set(mapOf("name" to "Kalyan", "number" to "117-6"))
        db.collection("button_gali").document("Gali-GL").set(mapOf("name" to "Gali-GL", "number" to "45"))
        db.collection("button_play").document("starline10").set(mapOf("name" to "Kalyan Starline 10:00 AM", "number" to "123-6"))
        bid("main", "Kalyan", "Single Digit", "6")
        bid("gali", "Gali-GL", "Jodi Digit", "45")
        bid("starline", "Kalyan Starline 10:00 AM", "Single Panna", "123")
        val workers = listOf(::CheckWinningBidWorker, ::CheckWinningBidWorkerForGali, ::CheckWinningBidWorkerForKalyan)
        // A lambda, so each call re-reads the three bids after the workers have run.
        val statuses = { listOf("main", "gali", "starline").map { bidDoc(it).getString("status") } }

        // The winner has no user document yet, so every credit fails and its bid waits for the retry
        assertEquals(List(3) { ListenableWorker.Result.retry() }, workers.map { runWorker(it) })
        // Besides the retry, a failed credit must leave each bid Pending, so that a second run can
        // still pay it.
        assertEquals(List(3) { "Pending" }, statuses())

        addUser("9000000001", balance = 0)
        assertEquals(List(3) { ListenableWorker.Result.success() }, workers.map { runWorker(it) })
        // Settled and paid by the time each worker ended, with the main thread never run
        assertEquals(List(3) { "Win" }, statuses())
        // Each stake is 10: 1000 for Single Digit, 9000 for Gali Jodi and 16000 for Starline
        // Single Panna, onto a starting balance of 0.
        assertEquals(1000L + 9000L + 16000L, user("9000000001").getLong("balance"))
    }

    @Test
    fun chartsShowStoredResultsOldestFirst() {
        val format = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val day = Calendar.getInstance()
        // Stepping back 1 and then 2 more days gives dates three days apart, with no document for
        // the day between them or for today.
        day.add(Calendar.DAY_OF_YEAR, -1)
        val yesterday = format.format(day.time)
        day.add(Calendar.DAY_OF_YEAR, -2)
        val threeDaysAgo = format.format(day.time)
        // The Milan Day entry in the same document must not appear in Kalyan's chart.
        db.collection("dailyResults").document(yesterday).set(mapOf("Kalyan" to "370-04-239", "Milan Day" to "111-3"))
        db.collection("dailyResults").document(threeDaysAgo).set(mapOf("Kalyan" to "128-1"))

        val activity = Robolectric.buildActivity(ResultChart::class.java, Intent().putExtra("BUTTON_NAME", "Kalyan")).setup().get()
        idle()
        val rows = rows(activity.findViewById<RecyclerView>(R.id.calendarRecyclerView))

        assertEquals(listOf(threeDaysAgo, yesterday), rows.map { text(it, R.id.dateText) })
        // For 128-1 the panna is split one digit per line into the left column, and the single
        // digit goes to the middle.
        assertEquals("1\n2\n8", text(rows[0], R.id.leftColumn))
        assertEquals("1", text(rows[0], R.id.middleText))
        assertEquals("04", text(rows[1], R.id.middleText))
        // For 370-04-239 the middle shows the two-digit part 04, and the close panna 239 fills the
        // right column.
        assertEquals("2\n3\n9", text(rows[1], R.id.rightColumn))

        db.collection("dailyResultsGali").document(yesterday).set(mapOf("Gali-GL" to "45"))
        db.collection("dailyResultsPlay").document(yesterday).set(mapOf("Kalyan Starline 10:00 AM" to "123-6"))
        val gali = Robolectric.buildActivity(ResultChartGali::class.java, Intent().putExtra("BUTTON_NAME", "Gali-GL")).setup().get()
        val starline = Robolectric.buildActivity(ResultChartKalyan::class.java, Intent().putExtra("BUTTON_NAME", "Kalyan Starline 10:00 AM")).setup().get()
        idle()
        assertEquals("45", text(rows(gali.findViewById<RecyclerView>(R.id.calendarRecyclerView)).single(), R.id.middleText))
        val starlineDay = rows(starline.findViewById<RecyclerView>(R.id.calendarRecyclerView)).single()
        // A Starline result holds only a panna and a digit, so they fill the left column and the
        // middle.
        assertEquals("1\n2\n3" to "6", text(starlineDay, R.id.leftColumn) to text(starlineDay, R.id.middleText))
    }
}
