/*
 * Tests money requests from both sides. Users ask to add or withdraw money, and admins approve or
 * reject those requests. The admin dashboard settings that the add-money screen reads are tested
 * too. Requests live in "add_money_requests" and "withdrawal_requests" with a userId, an amount
 * and a status that starts as Pending. A balance is checked to change on approval, not on request.
 * Where a user screen and an admin screen are open together, the user screen is seen reacting to
 * the admin's write through its Firestore listeners. List rows come from AppTest.rows, which
 * builds each adapter row directly.
 */
package com.example.sanwariya

import android.content.ClipboardManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import com.example.sanwariya.ui.auth.AddMoneyActivity
import com.example.sanwariya.ui.auth.AddMoneyRequest
import com.example.sanwariya.ui.auth.AdminButtonContactActivity
import com.example.sanwariya.ui.auth.AdminButtonControlActivity
import com.example.sanwariya.ui.auth.AdminButtonControlActivityGali
import com.example.sanwariya.ui.auth.AdminButtonControlActivityKalyan
import com.example.sanwariya.ui.auth.AdminDashboardActivity
import com.example.sanwariya.ui.auth.AdminRequest
import com.example.sanwariya.ui.auth.TotalBid
import com.example.sanwariya.ui.auth.UserActivity
import com.example.sanwariya.ui.auth.WithdrawalActivity
import com.example.sanwariya.ui.auth.WithdrawalRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MoneyTest : AppTest() {
    private fun requests(collection: String) = db.collection(collection).get().result.documents

    /**
     * Writes a Pending request for the test user straight to Firestore, bypassing the user screen,
     * and returns the generated document id. Keys in fields are added to the base map and replace
     * any base key with the same name.
     */
    private fun request(collection: String, amount: Long, fields: Map<String, Any> = emptyMap()) =
        db.collection(collection).add(mapOf("userId" to "9000000001", "amount" to amount, "status" to "Pending") + fields).result.id

    @Test
    fun addMoneyChecksTheAmountAndScreenshotThenSavesAPendingRequest() {
        addUser("9000000001", balance = 50)
        logIn("9000000001")
        // The add-money screen reads the WhatsApp number from settings/contact_config, and the
        // screenshot button builds its intent from that number.
        db.collection("settings").document("contact_config").set(mapOf("whatsapp_number" to "+911234567890"))
        // Keeps the controller so the screen can be destroyed at the end of the test.
        val screen = Robolectric.buildActivity(AddMoneyActivity::class.java).setup()
        val activity = screen.get()
        idle()
        val amount = activity.findViewById<EditText>(R.id.enter_amount)
        val add = activity.findViewById<Button>(R.id.add_money_button)
        assertEquals("Available Balance: ₹50", activity.findViewById<TextView>(R.id.available_balance).text.toString())

        // The checks apply in order: an empty amount, an amount below the 100 minimum, then a
        // screenshot not yet sent. 200 passes the first two and fails only on the screenshot.
        for ((typed, message) in listOf("" to "Please enter amount", "99" to "⚠️ Minimum amount should be ₹100!", "200" to "📸 Please send screenshot to WhatsApp first!")) {
            amount.setText(typed)
            add.performClick()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        // Tapping upload opens WhatsApp for the configured number. After that, the same 200 goes
        // through on the next tap.
        activity.findViewById<Button>(R.id.upload_screenshot_button).performClick()
        assertEquals("https://wa.me/911234567890", shadowOf(activity).nextStartedActivity.dataString)
        add.performClick()
        idle()

        val saved = requests("add_money_requests").single()
        assertEquals(listOf("9000000001", 200L, "Pending"), listOf(saved.getString("userId"), saved.getLong("amount"), saved.getString("status")))
        // The confirmation text is shown while a request of this user is pending.
        assertEquals(View.VISIBLE, activity.findViewById<TextView>(R.id.confirmation_text).visibility)

        activity.findViewById<Button>(R.id.add_money_history).performClick()
        idle()
        // The history opens in a dialog, so its ListView is found through ShadowDialog's latest
        // dialog.
        val history = rows(ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.history_list_addmoney))
        assertEquals(listOf("₹200" to "Pending"), history.map { text(it, R.id.tvAmount) to text(it, R.id.status_text) })

        // Once the admin approves it, no request is pending and the waiting text hides
        val admin = Robolectric.buildActivity(AddMoneyRequest::class.java).setup().get()
        idle()
        // Approves the only request from the admin screen while the user screen is still open.
        // After idling, that screen's listeners hide the waiting text and show 50 + 200 = 250.
        rows(admin.findViewById<ListView>(R.id.addmoney_requests_list)).single().findViewById<Button>(R.id.approve_button).performClick()
        idle()
        assertEquals(View.GONE, activity.findViewById<TextView>(R.id.confirmation_text).visibility)

        // A closed screen is no longer updated by its listeners
        val balance = activity.findViewById<TextView>(R.id.available_balance)
        assertEquals("Available Balance: ₹250", balance.text.toString())
        // After destroy, the balance is set to 999 directly. The view must still read 250, which
        // shows the listeners went away with the screen.
        screen.destroy()
        db.collection("users").document("9000000001").update("balance", 999L)
        idle()
        assertEquals("Available Balance: ₹250", balance.text.toString())
    }

    @Test
    fun dashboardSettingsReachAddMoneyAndEveryButtonOpensItsScreen() {
        val dashboard = Robolectric.buildActivity(AdminDashboardActivity::class.java).setup().get()
        // Sets the UPI id and the WhatsApp number through the dashboard. Later, a user's
        // AddMoneyActivity must show, copy and link these same values.
        dashboard.findViewById<EditText>(R.id.upi_edit_text).setText("sanwariya@upi")
        dashboard.findViewById<Button>(R.id.update_upi_button).performClick()
        dashboard.findViewById<EditText>(R.id.contact_edit_text).setText("+911234567890")
        dashboard.findViewById<Button>(R.id.update_whatsapp_button).performClick()
        idle()
        assertEquals("Current UPI ID: sanwariya@upi", dashboard.findViewById<TextView>(R.id.current_upi_text).text.toString())

        val screens = mapOf(
            R.id.manage_buttons_button to AdminButtonControlActivity::class.java,
            R.id.manage_buttons_button_gali to AdminButtonControlActivityGali::class.java,
            R.id.manage_buttons_button_play to AdminButtonControlActivityKalyan::class.java,
            R.id.add_money_button to AddMoneyRequest::class.java,
            R.id.withdrawal_request to WithdrawalRequests::class.java,
            R.id.contact_button to AdminButtonContactActivity::class.java,
            R.id.user_details to UserActivity::class.java,
            R.id.total_bid to TotalBid::class.java
        )
        // Each button is checked right after its click, so every intent is matched to its own
        // button whatever order the map is in.
        for ((button, screen) in screens) {
            dashboard.findViewById<Button>(button).performClick()
            assertEquals(screen.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        }

        addUser("9000000001")
        logIn("9000000001")
        val addMoney = Robolectric.buildActivity(AddMoneyActivity::class.java).setup().get()
        idle()
        assertEquals("sanwariya@upi", addMoney.findViewById<TextView>(R.id.upi_id).text.toString())
        addMoney.findViewById<ImageView>(R.id.copy_upi).performClick()
        // The copy button puts the UPI id on the clipboard as its first clip item.
        assertEquals("sanwariya@upi", context.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        addMoney.findViewById<Button>(R.id.upload_screenshot_button).performClick()
        assertEquals("https://wa.me/911234567890", shadowOf(addMoney).nextStartedActivity.dataString)
    }

    @Test
    fun withdrawalSavesUpiAndBankRequestsAndRefusesMissingDetails() {
        addUser("9000000001", balance = 1000)
        logIn("9000000001")
        val activity = Robolectric.buildActivity(WithdrawalActivity::class.java).setup().get()
        // Types the amount and any listed fields, taps request and idles. Fields that are not
        // listed keep whatever an earlier call typed.
        fun submit(amount: String, vararg fields: Pair<Int, String>) {
            activity.findViewById<EditText>(R.id.withdraw_amount).setText(amount)
            for ((id, value) in fields) activity.findViewById<EditText>(id).setText(value)
            activity.findViewById<Button>(R.id.request_withdraw_button).performClick()
            idle()
        }

        // The amount is checked before the UPI id: the first call fails only on amount and the
        // second only on the empty UPI id.
        submit("", R.id.upi_id_input to "ravi@upi")
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast())
        submit("300", R.id.upi_id_input to "")
        assertEquals("Please enter UPI ID", ShadowToast.getTextOfLatestToast())
        // This is the first complete request: UPI, 300.
        submit("300", R.id.upi_id_input to "ravi@upi")
        // Choosing bank shows the bank fields, and bank name, account number and IFSC code are
        // then required.
        activity.findViewById<RadioButton>(R.id.radio_bank).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bank_details_layout).visibility)
        // The IFSC is left blank, so this call fails. The next call types only the IFSC, because
        // bank name and account number stay from this one.
        submit("400", R.id.bank_name to "SBI", R.id.account_number to "12345", R.id.ifsc_code to "")
        assertEquals("Please enter bank name, account number and IFSC code", ShadowToast.getTextOfLatestToast())
        submit("400", R.id.ifsc_code to "SBIN0001")

        // Sorting by amount puts the UPI request (300) before the bank request (400).
        val saved = requests("withdrawal_requests").sortedBy { it.getLong("amount") }
        assertEquals(listOf("UPI", "Bank"), saved.map { it.getString("type") })
        assertEquals("ravi@upi", saved[0].getString("upiId"))
        assertEquals(listOf("SBI", "12345", "SBIN0001"), listOf("bankName", "accountNumber", "ifscCode").map { saved[1].getString(it) })
        assertEquals(listOf("Pending", "Pending"), saved.map { it.getString("status") })
        // Money moves only when an admin approves
        assertEquals(1000L, user("9000000001").getLong("balance"))
        val history = rows(activity.findViewById<ListView>(R.id.history_list_view))
        // The history lists the later request, 400, before 300.
        assertEquals(listOf("₹400", "₹300"), history.map { text(it, R.id.tvAmount) })
    }

    @Test
    fun approvingAnAddMoneyRequestAddsToTheBalanceAndRejectingDoesNot() {
        addUser("9000000001", balance = 200)
        val approved = request("add_money_requests", 300)
        val rejected = request("add_money_requests", 700)
        val activity = Robolectric.buildActivity(AddMoneyRequest::class.java).setup().get()
        idle()
        // Rows are keyed by their amount text, so each button is found by the request it belongs
        // to, whatever the list order.
        val rows = rows(activity.findViewById<ListView>(R.id.addmoney_requests_list)).associateBy { text(it, R.id.amount_text) }

        val approve = rows.getValue("Amount: ₹300").findViewById<Button>(R.id.approve_button)
        approve.performClick()
        approve.performClick() // a second tap before the list reloads adds nothing
        idle()
        rows.getValue("Amount: ₹700").findViewById<Button>(R.id.reject_button).performClick()
        idle()

        // The balance goes from 200 to 500: the approval of 300 counts once and the rejected 700
        // adds nothing.
        assertEquals(500L, user("9000000001").getLong("balance"))
        val approvedRequest = db.collection("add_money_requests").document(approved).get().result
        assertEquals("Approved", approvedRequest.getString("status"))
        // Approval also writes an approvedOn field next to the status.
        assertNotNull(approvedRequest.data!!["approvedOn"])
        assertEquals("Rejected", db.collection("add_money_requests").document(rejected).get().result.getString("status"))
    }

    @Test
    fun withdrawalApprovalDeductsTheAmountOrIsRefusedForWantOfBalance() {
        addUser("9000000001", balance = 700)
        // The balance is 700, so 800 cannot be covered and 300 can. The third request has no type
        // and is used below for the recycled-row check.
        val tooLarge = request("withdrawal_requests", 800, mapOf("type" to "UPI", "upiId" to "ravi@upi"))
        val covered = request("withdrawal_requests", 300, mapOf("type" to "Bank", "bankName" to "SBI", "accountNumber" to "12345", "ifscCode" to "SBIN0001"))
        request("withdrawal_requests", 100)
        val activity = Robolectric.buildActivity(WithdrawalRequests::class.java).setup().get()
        idle()
        val rows = rows(activity.findViewById<ListView>(R.id.withdrawalrequests_list)).associateBy { text(it, R.id.amount_text) }
        assertEquals("UPI ID: ravi@upi", text(rows.getValue("Amount: ₹800"), R.id.details_text))

        rows.getValue("Amount: ₹800").findViewById<Button>(R.id.approve_button).performClick()
        idle()
        // The approval of 800 is refused with a toast and leaves both the balance and the
        // request's status untouched.
        assertEquals("Error deducting balance!", ShadowToast.getTextOfLatestToast())
        assertEquals(700L, user("9000000001").getLong("balance"))
        assertEquals("Pending", db.collection("withdrawal_requests").document(tooLarge).get().result.getString("status"))

        val approve = rows.getValue("Amount: ₹300").findViewById<Button>(R.id.approve_button)
        approve.performClick()
        approve.performClick() // a second tap before the list reloads takes nothing more
        idle()
        // 700 - 300 = 400, taken once even though the button was tapped twice.
        assertEquals(400L, user("9000000001").getLong("balance"))
        assertEquals("Approved", db.collection("withdrawal_requests").document(covered).get().result.getString("status"))

        // A recycled row keeps no details of the request it showed before
        val list = activity.findViewById<ListView>(R.id.withdrawalrequests_list)
        // Finds the request with no type and asks the adapter to render it into the 800 row's
        // view, which showed UPI details. The details text must be hidden again for it.
        val noType = (0 until list.adapter.count).single { (list.adapter.getItem(it) as AdminRequest).type == null }
        assertEquals(View.GONE, list.adapter.getView(noType, rows.getValue("Amount: ₹800"), list).findViewById<View>(R.id.details_text).visibility)
    }
}
