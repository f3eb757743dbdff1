/*
 * Tests the home screen, MainActivity: the markets it seeds and names, the balance and drawer
 * header, where each button and menu item leads, logout, and the market notices scheduled through
 * WorkManager. openHome seeds and logs in a user before building the screen, then idles so the
 * Firestore reads have landed. Notice scheduling is checked through WorkManager's unique-work
 * queries, keyed by names of the form "market_<name>_<hour>_<minute>". The last test queues the
 * notice worker itself with the scheduled input, because the scheduled work waits on the real
 * clock.
 */
package com.example.sanwariya

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkSpec
import com.example.sanwariya.ui.auth.AddMoneyActivity
import com.example.sanwariya.ui.auth.BidHistoryActivity
import com.example.sanwariya.ui.auth.GaliDisawar
import com.example.sanwariya.ui.auth.GameRateActivity
import com.example.sanwariya.ui.auth.KalyanStarline
import com.example.sanwariya.ui.auth.LoginActivity
import com.example.sanwariya.ui.auth.MainActivity
import com.example.sanwariya.ui.auth.MarketNotificationWorker
import com.example.sanwariya.ui.auth.PlayActivity
import com.example.sanwariya.ui.auth.ProfileActivity
import com.example.sanwariya.ui.auth.ResultChart
import com.example.sanwariya.ui.auth.UpdatePasswordActivity
import com.example.sanwariya.ui.auth.WithdrawalActivity
import com.example.sanwariya.ui.auth.scheduleMarketNotification
import com.google.android.material.navigation.NavigationView
import java.time.Duration
import java.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import kotlin.concurrent.thread
import unnamed.Market

class HomeTest : AppTest() {
    /**
     * Returns the controller rather than the activity, so a test can later destroy the screen.
     */
    private fun openHome(): ActivityController<MainActivity> {
        addUser("9000000001", name = "Ravi", balance = 500)
        logIn("9000000001")
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
    }

    /**
     * Counts only the ENQUEUED work under that unique name. get() blocks until WorkManager's query
     * answers.
     */
    private fun enqueuedNotices(name: String) = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get()
        .count { it.state == WorkInfo.State.ENQUEUED }

    @Test
    fun homeShowsMarketsResultsBalanceAndUser() {
        // The third market gets a result before home opens, so the screen must show this number
        // and keep it in the database.
        db.collection("buttons").document("buttonNumber3")
            .set(mapOf("name" to "Madhur Day", "number" to "123-45-678", "openTime" to "01:30 PM", "closeTime" to "02:30 PM"))
        val activity = openHome().get()

        // The 25 name views are found by building the ids "buttonname1" to "buttonname25" at run
        // time.
        val names = (1..25).map { activity.findViewById<TextView>(activity.resources.getIdentifier("buttonname$it", "id", activity.packageName)).text.toString() }
        // The names follow the order of MainActivity.markets. Opening home also writes 25
        // documents to "buttons", with the second one named "Sona Sikka".
        assertEquals(MainActivity.markets.take(25).map { it.name }, names)
        assertEquals(25, db.collection("buttons").get().result.documents.size)
        assertEquals("Sona Sikka", db.collection("buttons").document("buttonNumber2").get().result.getString("name"))
        assertEquals("123-45-678", activity.findViewById<TextView>(R.id.buttonNumber3).text.toString())
        assertEquals("₹500", activity.findViewById<TextView>(R.id.coin_amount).text.toString())
        val header = activity.findViewById<NavigationView>(R.id.navigation_view).getHeaderView(0)
        assertEquals("Ravi", text(header, R.id.user_name))
        // Opening home schedules market notices. This checks that exactly one is queued for the
        // 22:00 entry.
        assertEquals(1, enqueuedNotices("market_Ratan Khatri_22_0"))
    }

    @Test
    fun everyButtonAndDrawerItemOpensItsTarget() {
        val activity = openHome().get()
        val app = shadowOf(activity)
        val menu = activity.findViewById<NavigationView>(R.id.navigation_view).menu
        // Runs an action and returns the intent it started. Each read removes that intent from the
        // shadow's queue, so the next call sees only its own.
        fun opened(action: () -> Unit): Intent {
            action()
            return app.nextStartedActivity
        }

        val play = opened { activity.findViewById<ImageButton>(R.id.play_button5).performClick() }
        assertEquals(PlayActivity::class.java.name, play.component!!.className)
        assertEquals("Sridevi", play.getStringExtra("BUTTON_NAME"))
        // The 13th chart button passes its market's name, here "Kalyan", in the same extra that
        // Play uses.
        assertEquals("Kalyan", opened { activity.findViewById<ImageView>(R.id.resultchart13).performClick() }.getStringExtra("BUTTON_NAME"))

        // Each entry pairs a click or menu action with the activity it must start. nav_home starts
        // MainActivity again.
        val targets = mapOf(
            { activity.findViewById<ImageView>(R.id.resultchart1).performClick() } to ResultChart::class.java,
            { activity.findViewById<ImageView>(R.id.deposit_now_button).performClick() } to AddMoneyActivity::class.java,
            { activity.findViewById<ImageView>(R.id.withdrawal_button).performClick() } to WithdrawalActivity::class.java,
            { activity.findViewById<TextView>(R.id.play_starline).performClick() } to KalyanStarline::class.java,
            { activity.findViewById<TextView>(R.id.gali_disawar).performClick() } to GaliDisawar::class.java,
            { menu.performIdentifierAction(R.id.nav_gamerate, 0) } to GameRateActivity::class.java,
            { menu.performIdentifierAction(R.id.nav_profile, 0) } to ProfileActivity::class.java,
            { menu.performIdentifierAction(R.id.nav_result, 0) } to BidHistoryActivity::class.java,
            { menu.performIdentifierAction(R.id.nav_update, 0) } to UpdatePasswordActivity::class.java,
            { menu.performIdentifierAction(R.id.nav_addmoney, 0) } to AddMoneyActivity::class.java,
            { menu.performIdentifierAction(R.id.nav_withdraw, 0) } to WithdrawalActivity::class.java,
            { menu.performIdentifierAction(R.id.nav_home, 0) } to MainActivity::class.java
        )
        for ((action, target) in targets) {
            assertEquals(target.name, opened { action() }.component!!.className)
        }
        // The WhatsApp button's intent carries the contact number in its data URI.
        assertEquals("https://wa.me/910000000000", opened { activity.findViewById<ImageView>(R.id.whatsapp_button).performClick() }.dataString)
        // Contact and calendar start ACTION_VIEW and share opens a chooser. Only the action is
        // checked, not the target.
        assertEquals(Intent.ACTION_VIEW, opened { menu.performIdentifierAction(R.id.nav_contact, 0) }.action)
        assertEquals(Intent.ACTION_CHOOSER, opened { menu.performIdentifierAction(R.id.nav_share, 0) }.action)
        assertEquals(Intent.ACTION_VIEW, opened { menu.performIdentifierAction(R.id.nav_calender, 0) }.action)
    }

    @Test
    fun logoutForgetsTheUser() {
        val home = openHome()
        val activity = home.get()
        activity.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.nav_logout, 0)

        assertNull(context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).getString("userPhone", null))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // Login starts in a new, cleared task, so home is gone from the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)

        // Once home is destroyed its clock stops
        val clock = activity.findViewById<TextView>(R.id.time_button)
        // Destroys the screen first, then blanks the clock and runs two seconds of main-looper
        // time. A clock still ticking would write the text again.
        home.destroy()
        clock.text = ""
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("", clock.text.toString())
    }

    @Test
    fun marketNoticeIsScheduledOnceForItsTimeAndPosted() {
        // The notice time is two minutes ahead to the minute, so the delay falls within 60 to 120
        // seconds. For example, at 10:00:30 the target is 10:02, a delay of 90 seconds.
        val time = LocalTime.now().plusMinutes(2)
        val market = Market("Milan Day", time.hour, time.minute)
        scheduleMarketNotification(context, market)
        // Scheduling the same market twice must still leave only one enqueued job under the unique
        // name.
        scheduleMarketNotification(context, market)
        val name = "market_Milan Day_${time.hour}_${time.minute}"
        // WorkManager enqueues on background threads, so the test idles until the count settles or
        // idleUntil's 30 seconds run out.
        idleUntil { enqueuedNotices(name) == 1 }
        assertEquals(1, enqueuedNotices(name))

        // WorkManager waits on the real clock: the queued notice is checked, then its worker run now
        val queued = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().single { it.state == WorkInfo.State.ENQUEUED }
        var spec: WorkSpec? = null
        // The WorkSpec is read from WorkManager's database on another thread, and join waits for
        // it before spec is used.
        thread { spec = WorkManagerImpl.getInstance(context).workDatabase.workSpecDao().getWorkSpec(queued.id.toString()) }.join()
        // initialDelay is in milliseconds, so this is the 60 to 120 second window described above.
        assertTrue(spec!!.initialDelay in 60_000..120_000)
        // Copies only the scheduled input data into a new one-time request without a delay, so the
        // same worker gets the same input and runs at once.
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.Builder(MarketNotificationWorker::class.java).setInputData(spec!!.input).build())

        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Waits until the worker has posted something, and then exactly one notification must
        // exist.
        idleUntil { notifications.allNotifications.isNotEmpty() }
        val notice = notifications.allNotifications.single()
        assertEquals("Milan Day", shadowOf(notice).contentTitle)
        // The notice is titled with the market name and posted on the "market_notices" channel.
        assertEquals("market_notices", notice.channelId)
    }
}
