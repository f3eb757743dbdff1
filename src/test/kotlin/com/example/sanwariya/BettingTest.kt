/*
 * Tests the betting path: placing bids through AppTest.play, the Starline and Gali Disawar market
 * lists that lead to PlayActivity, the bid history list and the game rate screen. Bids are read
 * straight from the "bids" collection and balances from the user document. This way each test
 * checks both what was saved and how much was taken. The market list screens are driven by
 * clicking row children at fixed positions and collecting the intents those clicks start.
 */
package com.example.sanwariya

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.sanwariya.ui.auth.BidHistoryActivity
import com.example.sanwariya.ui.auth.GaliDisawar
import com.example.sanwariya.ui.auth.GameRateActivity
import com.example.sanwariya.ui.auth.KalyanStarline
import com.example.sanwariya.ui.auth.ResultChartGali
import com.example.sanwariya.ui.auth.ResultChartKalyan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class BettingTest : AppTest() {
    /**
     * PlayActivity takes the market it plays from the "BUTTON_NAME" extra, and this intent carries
     * only that extra.
     */
    private fun market(name: String) = Intent().putExtra("BUTTON_NAME", name)

    private fun bids() = db.collection("bids").get().result.documents

    /** Opens a market list screen and returns its Play and Chart intents, row by row. */
    private fun marketRows(screen: Class<out AppCompatActivity>): List<Pair<Intent, Intent>> {
        // Idling lets the Firestore reads that build the rows finish before the container is read.
        val activity = Robolectric.buildActivity(screen).setup().get()
        idle()
        val container = activity.findViewById<LinearLayout>(R.id.button_container)
        // Each child of button_container is taken as one market row: child 1 opens Play and child
        // 2 opens the chart. Each intent is read right after its own click, so the pair matches
        // the buttons. For example, the first Starline row gives a PlayActivity intent and a
        // ResultChartKalyan intent, both for "Kalyan Starline 10:00 AM".
        return (0 until container.childCount).map { index ->
            val row = container.getChildAt(index) as LinearLayout
            row.getChildAt(1).performClick()
            val playIntent = shadowOf(activity).nextStartedActivity
            row.getChildAt(2).performClick()
            playIntent to shadowOf(activity).nextStartedActivity
        }
    }

    @Test
    fun bidIsSavedAndItsAmountTakenFromTheBalance() {
        addUser("9000000001", balance = 500)
        logIn("9000000001")
        // Half Sangam on the close session takes a digit and a second pana. Starting from 500 and
        // bidding 100 points, the balance must end at 400.
        play(market("Kalyan"), "Half Sangam", "6", "100", second = "678", close = true)

        val bid = bids().single()
        // All saved fields are compared as one list, so a single failure shows every field at
        // once. A new bid starts as "Pending" with a winningAmount of 0.
        assertEquals(
            listOf("9000000001", "Kalyan", "Half Sangam", "6", "678", "Close", 100L, "Pending", 0L),
            listOf("userPhone", "selectedButton", "gameType", "bidNumber", "secondNumber", "sessionStatus", "bidAmount", "status", "winningAmount")
                .map { bid.data!![it] }
        )
        // The timestamp is checked to be within a minute of now rather than against a fixed value.
        assertTrue(System.currentTimeMillis() - bid.getLong("timestamp")!! < 60_000)
        assertEquals(400L, user("9000000001").getLong("balance"))
    }

    @Test
    fun bidAboveTheBalanceOrWithoutNumberOrPointsIsRefused() {
        addUser("9000000001", balance = 50)
        logIn("9000000001")
        // The balance is 50, so 100 points fails on balance, and the blank number and blank points
        // cases each show their own message. None of the three may save a bid or change the
        // balance.
        for ((number, points, message) in listOf(
            Triple("5", "100", "❌ Insufficient balance!"),
            Triple("", "10", "Please enter a number"),
            Triple("5", "", "Please enter points")
        )) {
            play(market("Kalyan"), "Single Digit", number, points)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        assertTrue(bids().isEmpty())
        assertEquals(50L, user("9000000001").getLong("balance"))
    }

    @Test
    fun starlineListsItsMarketsAndTakesABid() {
        addUser("9000000001", balance = 500)
        logIn("9000000001")
        val rows = marketRows(KalyanStarline::class.java)

        // Opening the Starline screen writes 13 market documents to "button_play", and each one
        // becomes a row.
        assertEquals(13, db.collection("button_play").get().result.documents.size)
        assertEquals(13, rows.size)
        val (playIntent, chartIntent) = rows.first()
        assertEquals("Kalyan Starline 10:00 AM", playIntent.getStringExtra("BUTTON_NAME"))
        assertEquals(ResultChartKalyan::class.java.name, chartIntent.component!!.className)
        assertEquals("Kalyan Starline 10:00 AM", chartIntent.getStringExtra("BUTTON_NAME"))

        val activity = play(playIntent, "Triple Panna", "777", "20")
        // Starline markets have no open or close session, so the session selector is hidden. The
        // 20-point bid takes 500 down to 480.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.session).visibility)
        // The Play intent also carries the list of game types that the screen offers for this
        // market.
        assertEquals(listOf("Single Digit", "Single Panna", "Double Panna", "Triple Panna"), playIntent.getStringArrayExtra("GAME_TYPES")!!.toList())
        assertEquals("Kalyan Starline 10:00 AM" to "Triple Panna", bids().single().let { it.getString("selectedButton") to it.getString("gameType") })
        assertEquals(480L, user("9000000001").getLong("balance"))
    }

    @Test
    fun galiDisawarListsItsMarketsAndTakesABid() {
        addUser("9000000001", balance = 500)
        logIn("9000000001")
        // A Gali market with a result is written before the screen opens, to check that the
        // screen's own seeding leaves it as it was.
        db.collection("button_gali").document("Gali-GL").set(mapOf("name" to "Gali-GL", "number" to "45"))
        val rows = marketRows(GaliDisawar::class.java)

        // The four rows come out in name order, and the market written above is one of them rather
        // than a duplicate.
        assertEquals(listOf("Desawar-DS", "Faridabad-FB", "Gali-GL", "Gaziyabad-GB"), rows.map { it.first.getStringExtra("BUTTON_NAME") })
        // A market already present keeps its result
        assertEquals("45", db.collection("button_gali").document("Gali-GL").get().result.getString("number"))
        assertEquals(ResultChartGali::class.java.name, rows[0].second.component!!.className)

        // A 50-point Jodi Digit bid on the first row, Desawar-DS, leaves 450 of the 500.
        play(rows[0].first, "Jodi Digit", "27", "50")
        assertEquals(listOf("Desawar-DS", "Jodi Digit", "27"), bids().single().let { bid -> listOf("selectedButton", "gameType", "bidNumber").map { bid.getString(it) } })
        assertEquals(450L, user("9000000001").getLong("balance"))
    }

    @Test
    fun bidHistoryListsTheUsersBidsNewestFirst() {
        logIn("9000000001")
        // Seeds three bids out of time order, one of them another user's. History must list only
        // the logged-in user's two, newest (3,000) before older (1,000).
        for ((number, time, phone) in listOf(Triple("1", 1_000L, "9000000001"), Triple("3", 3_000L, "9000000001"), Triple("2", 2_000L, "9000000002"))) {
            db.collection("bids").add(
                mapOf("userPhone" to phone, "selectedButton" to "Kalyan", "gameType" to "Single Digit", "bidNumber" to number,
                    "bidAmount" to 10L, "status" to if (number == "3") "Win" else "Lose", "winningAmount" to if (number == "3") 1000L else 0L, "timestamp" to time)
            )
        }
        val activity = Robolectric.buildActivity(BidHistoryActivity::class.java).setup().get()
        idle()
        // rows() lays the RecyclerView out on a fixed-size screen, so its row views exist to be
        // read.
        val rows = rows(activity.findViewById<RecyclerView>(R.id.bid_history_recycler_view))

        assertEquals(listOf("3", "1"), rows.map { text(it, R.id.bid_number) })
        assertEquals(listOf("Win", "Lose"), rows.map { text(it, R.id.bid_status) })
        // A win shows as a whole number, while a zero winning shows two decimals.
        assertEquals(listOf("₹1000", "₹0.00"), rows.map { text(it, R.id.winning_balance) })
    }

    @Test
    fun gameRatesAreWhatTheWorkersPay() {
        val activity = Robolectric.buildActivity(GameRateActivity::class.java).setup().get()
        // The rate text is taken from the first TextView inside the first child of the content
        // view, so this lookup depends on that layout nesting.
        val shown = (activity.findViewById<View>(android.R.id.content) as android.view.ViewGroup).let { content ->
            ((content.getChildAt(0) as android.view.ViewGroup).getChildAt(0) as TextView).text.toString()
        }
        // Each expected rate also serves as the failure message, so a missing rate names itself.
        for (rate in listOf("Single Digit: ₹100", "Double Digit: ₹1000", "Triple Panna: ₹7000", "Full Sangam: ₹10000", "Triple Panna: ₹10000", "Jodi Digit: ₹900")) {
            assertTrue(rate, shown.contains(rate))
        }
    }
}
