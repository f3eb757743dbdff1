/*
 * Runs the account, admin and contact screens under Robolectric against data set up through
 * AppTest's helpers, then checks what each screen shows or writes. Each test logs in or seeds
 * documents, builds the activity, and waits with idle or idleUntil before asserting, since the
 * screens fill their views from Firestore callbacks. The password test also follows a changed
 * password through LoginActivity. The contacts test drives import, add, delete and SMS in one
 * sequence, and each step depends on the counts left by the one before.
 */
package com.example.sanwariya

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.sanwariya.ui.auth.AdminButtonContactActivity
import com.example.sanwariya.ui.auth.LoginActivity
import com.example.sanwariya.ui.auth.MainActivity
import com.example.sanwariya.ui.auth.ProfileActivity
import com.example.sanwariya.ui.auth.TotalBid
import com.example.sanwariya.ui.auth.UpdatePasswordActivity
import com.example.sanwariya.ui.auth.UserActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class AccountTest : AppTest() {
    @Test
    fun profileShowsTheStoredUser() {
        addUser("9000000001", name = "Ravi", balance = 750)
        logIn("9000000001")
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        idle()

        // The three labels are read in the same order as the expected values, so a swapped field
        // fails on its position.
        assertEquals(listOf("Ravi", "9000000001", "₹750"), listOf(R.id.tvName, R.id.tvPhone, R.id.balance).map { activity.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun passwordChangesOnlyWithTheOldOneAndTwoMatchingNewOnes() {
        // The password is seeded as typed, which passwordMatches accepts by direct comparison, so
        // the first successful change also turns it into a hash.
        addUser("9000000001", password = "secret")
        logIn("9000000001")
        val activity = Robolectric.buildActivity(UpdatePasswordActivity::class.java).setup().get()
        fun update(old: String, new: String, confirm: String) {
            activity.findViewById<EditText>(R.id.old_password).setText(old)
            activity.findViewById<EditText>(R.id.new_password).setText(new)
            activity.findViewById<EditText>(R.id.confirm_password).setText(confirm)
            activity.findViewById<Button>(R.id.btn_update_password).performClick()
            idle()
        }

        // Each call fails at a different check in UpdatePasswordActivity's order: the wrong old
        // password after the read, the mismatch before it, and the empty new password before both.
        update("wrong", "fresh", "fresh")
        assertEquals("Old password is incorrect!", activity.findViewById<EditText>(R.id.old_password).error)
        update("secret", "fresh", "other")
        assertEquals("Passwords do not match!", activity.findViewById<EditText>(R.id.confirm_password).error)
        update("secret", "", "")
        // An empty new password stops the click before any write, so the seeded value is still
        // stored as typed.
        assertEquals("secret", user("9000000001").getString("password"))

        update("secret", "fresh", "fresh")
        assertNotEquals("fresh", user("9000000001").getString("password")) // stored hashed
        assertTrue(activity.isFinishing)

        // Clearing UserPrefs logs the user out, so LoginActivity starts fresh and has to accept
        // the new password against the stored hash.
        context.getSharedPreferences("UserPrefs", 0).edit().clear().commit()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.phone_number).setText("9000000001")
        login.findViewById<EditText>(R.id.password).setText("fresh")
        login.findViewById<Button>(R.id.login_button).performClick()
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun usersListShowsEveryUser() {
        addUser("9000000001", name = "Ravi", balance = 750)
        addUser("9000000002", name = "Asha", balance = 20)
        val activity = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        idle()

        val rows = rows(activity.findViewById<ListView>(R.id.userRecyclerView))
        assertEquals(
            listOf(listOf("Ravi", "9000000001", "₹750"), listOf("Asha", "9000000002", "₹20")),
            rows.map { row -> listOf(R.id.tvName, R.id.tvPhone, R.id.balance).map { text(row, it) } }
        )
    }

    @Test
    fun totalBidCountsOnlyTodaysBids() {
        val now = System.currentTimeMillis()
        // Two bids fall today and one two days back; the expected total of ₹150 is 100 plus 50,
        // and the rows come newest first.
        for ((amount, time) in listOf(100L to now, 50L to now - 1000, 500L to now - 2 * 24 * 3600 * 1000L)) {
            db.collection("bids").add(
                mapOf("userPhone" to "9000000001", "selectedButton" to "Kalyan", "gameType" to "Jodi", "bidNumber" to "$amount", "bidAmount" to amount, "timestamp" to time)
            )
        }
        val activity = Robolectric.buildActivity(TotalBid::class.java).setup().get()
        idle()

        assertEquals("Today's Total: ₹150", activity.findViewById<TextView>(R.id.today_total_amount).text.toString())
        val rows = rows(activity.findViewById<ListView>(R.id.history_list_view))
        assertEquals(listOf("₹100", "₹50"), rows.map { text(it, R.id.bid_amount) })
        assertEquals(listOf("9000000001", "Kalyan", "Jodi", "100"), listOf(R.id.user, R.id.tvButton, R.id.game_type, R.id.bid_number).map { text(rows[0], it) })
    }

    @Test
    fun contactsAreImportedAddedDeletedByLimitAndTexted() {
        val activity = Robolectric.buildActivity(AdminButtonContactActivity::class.java).setup().get()
        // Twelve numbers, 9000000001 to 9000000012, are followed by blank lines, and the import is
        // expected to yield exactly 12 contacts.
        val csv = File.createTempFile("contacts", ".csv").apply { writeText((1..12).joinToString("\n") { "90000000%02d".format(it) } + "\n\n") }

        activity.findViewById<Button>(R.id.btn_import_csv).performClick()
        val chooser = shadowOf(activity).nextStartedActivityForResult
        // Returns the temporary file's URI as the chooser's result, as if the user had picked it.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(csv)))
        idleUntil { activity.contactList.size == 12 }

        activity.findViewById<Button>(R.id.btn_add_contact).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.et_number).setText("9999999999")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { activity.contactList.size == 13 }
        assertEquals(13, rows(activity.findViewById<RecyclerView>(R.id.rv_contacts)).size)

        // The spinner's first limit, 10, deletes the first ten contacts
        activity.findViewById<Button>(R.id.btn_delete_contacts).performClick()
        // Deleting the first ten leaves the last two imported numbers and the added one, 13 minus
        // 10.
        idleUntil { activity.contactList.size == 3 }
        assertEquals(listOf("9000000011", "9000000012", "9999999999"), activity.contactList.map { it.phoneNumber })

        activity.findViewById<Button>(R.id.btn_select_contacts).performClick()
        // Picks the third entry of the selection dialog; the assertions below expect the send
        // intent to address all three remaining numbers.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        activity.findViewById<EditText>(R.id.et_message).setText("Results at 9 PM")
        activity.findViewById<Button>(R.id.btn_send).performClick()

        val sms = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        // Recipients are joined with semicolons after smsto:, in list order.
        assertEquals("smsto:9000000011;9000000012;9999999999", sms.dataString)
        assertEquals("Results at 9 PM", sms.getStringExtra("sms_body"))
    }
}
