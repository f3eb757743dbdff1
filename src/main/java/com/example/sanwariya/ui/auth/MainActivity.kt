/*
 * Builds the home screen: on creation it asks for notification permission, shows the how-to-play
 * dialog, schedules a notice for each market, creates the missing Firestore "buttons" documents
 * from the on-screen names, and then fills the number labels from that collection. Two Runnables
 * on one main-thread Handler refresh the clock and every market's open or closed label each
 * second. Two Firestore snapshot listeners on the user's document keep the balance and the drawer
 * header current, and onDestroy removes both listeners and both loops. The user is known only by
 * the "userPhone" key in the "UserPrefs" preferences, which logout removes. Play and chart buttons
 * pass the text of their paired name label to the next screen as BUTTON_NAME.
 */
package com.example.sanwariya.ui.auth

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.example.sanwariya.R
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import java.text.SimpleDateFormat
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import unnamed.Market

/**
 * The lateinit views and Firestore handle are set in onCreate. The Handler and the listener list
 * are what onDestroy clears.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var auth: FirebaseAuth
    /**
     * Removes only the stored phone key, which loadUserBalance and loadusername read to find the
     * user; this method does not change the FirebaseAuth state.
     */
    fun logout() {
        val sharedPref = getSharedPreferences("UserPrefs", MODE_PRIVATE)
        sharedPref.edit().remove("userPhone").apply()

        val intent = Intent(this, LoginActivity::class.java)
        // NEW_TASK with CLEAR_TASK drops this activity and the rest of the back stack, so Back
        // from the login screen cannot return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }



    /**
     * Each call builds a new Dialog, so the call in onCreate and the one from the drawer item
     * create separate dialogs.
     */
    private fun showHowToPlayPopup() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.how_to_play) // Set the layout

        // With cancelable off, Back and taps outside leave the dialog open, so btn_close is the
        // only way to dismiss it.
        dialog.setCancelable(false) // Prevents closing without button

        val btnClose: Button = dialog.findViewById(R.id.btn_close)
        btnClose.setOnClickListener {
            dialog.dismiss() // Close the dialog
        }

        dialog.show() // Show the popup
    }
    /**
     * Set in onCreate before the first method that reads it; storeButtonNamesInFirestore gets its
     * own instance instead of using this field.
     */
    private lateinit var db: FirebaseFirestore

    companion object {
        /**
         * Request code passed to requestPermissions in onCreate and matched in
         * onRequestPermissionsResult.
         */
        const val NOTIFICATION_PERMISSION_CODE = 101

        // The markets whose notices MainActivity schedules; KalyanStarline and GaliDisawar list theirs
        val markets = listOf(
            Market("Ratan Khatri", 22, 0),
            Market("Sona Sikka", 14 , 0),
            Market("Madhur Day", 13 , 30),
            Market("Time Bazar", 13 , 5),
            Market("Sridevi", 11 , 35),
            Market("Sridevi Morning", 9 , 30),
            Market("Madhuri", 11 , 45),
            Market("Milan Morning", 10 , 15),
            Market("Rajdhani Day", 15 , 10),
            Market("Main Bazar Day", 15 , 30),
            Market("Supreme Day", 15 , 35),
            Market("Madhur Night", 20 , 30),
            Market("Kalyan", 16 , 15),
            Market("Old Main Mumbai", 21 , 30),
            Market("Sridevi Night", 19 , 10),
            Market("Main Bazar", 21 , 55),
            Market("Rajdhani Night", 21 , 25),
            Market("Kalyan Night", 21 , 20),
            Market("Milan Night", 21 , 10),
            Market("Padmavati Night", 19 , 45),
            Market("Milan Day", 15 , 5),
            Market("Madhuri Night", 18 , 55),
            Market("Kalyan Morning", 11 , 5),
            Market("Supreme Night", 20 , 45),
            Market("Karnataka Day", 10 , 0),
            Market("Kalyan Starline", 10, 0),
            Market("Kalyan Starline", 11, 0),
            Market("Kalyan Starline", 12, 0),
            Market("Kalyan Starline", 13, 0),
            Market("Kalyan Starline", 14, 0),
            Market("Kalyan Starline", 15, 0),
            Market("Kalyan Starline", 16, 0),
            Market("Kalyan Starline", 17, 0),
            Market("Kalyan Starline", 18, 0),
            Market("Kalyan Starline", 19, 0),
            Market("Kalyan Starline", 20, 0),
            Market("Kalyan Starline", 21, 0),
            Market("Kalyan Starline", 22, 0),
            Market("Desawar-DS", 3, 0),
            Market("Faridabad-FB", 17, 40),
            Market("Gaziyabad-GB", 20, 30),
            Market("Gali-GL", 23, 0)
        )
    }

    /**
     * Reacts only to the notification request code and just logs the outcome; the scheduling in
     * onCreate has already run by then and does not wait for this result.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == NOTIFICATION_PERMISSION_CODE) {
            // An empty grantResults, as when the request is interrupted, falls through to the
            // denied branch.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.w("MarketCheckWorker", "Permission Granted")
            } else {
                Log.w("MarketCheckWorker", "Permission Denied")

            }
        }
    }





    /**
     * Must be assigned before updateTime posts its Runnable, because that Runnable writes to it on
     * every tick.
     */
    private lateinit var timeTextView: TextView
    private lateinit var drawerLayout: DrawerLayout







    /**
     * Bound to the main looper so its Runnables may touch views. The clock and status loops share
     * it, so a single removeCallbacksAndMessages(null) stops both.
     */
    private val handler = Handler(Looper.getMainLooper())
    // The balance and name listeners, removed with the clock and status runnables at onDestroy
    private val listeners = mutableListOf<ListenerRegistration>()
    /**
     * Times use the "hh:mm a" form that updateBettingStatus parses. Index i also supplies the
     * times stored for the (i+1)th name label in storeButtonNamesInFirestore, so this order must
     * match buttonIds.
     */
    private val bettingButtons = listOf(
        BettingButton(R.id.betting_status1, "10:00 PM", "11:59 PM"),
        BettingButton(R.id.betting_status2, "02:00 PM", "03:00 PM"),
        BettingButton(R.id.betting_status3, "01:30 PM", "02:30 PM"),
        BettingButton(R.id.betting_status4, "01:05 PM", "02:05 PM"),
        BettingButton(R.id.betting_status5, "11:35 AM", "12:35 PM"),
        BettingButton(R.id.betting_status6, "09:30 AM", "10:30 AM"),
        BettingButton(R.id.betting_status7, "11:45 AM", "12:45 PM"),
        BettingButton(R.id.betting_status8, "10:15 AM", "11:15 AM"),
        BettingButton(R.id.betting_status9, "03:10 PM", "05:10 PM"),
        BettingButton(R.id.betting_status10, "03:30 PM", "05:30 PM"),
        BettingButton(R.id.betting_status11, "03:35 PM", "05:35 PM"),
        BettingButton(R.id.betting_status12, "08:30 PM", "10:30 PM"),
        BettingButton(R.id.betting_status13, "04:15 PM", "06:15 PM"),
        BettingButton(R.id.betting_status14, "09:30 PM", "11:30 PM"),
        BettingButton(R.id.betting_status15, "07:10 PM", "08:10 PM"),
        BettingButton(R.id.betting_status16, "09:55 PM", "11:59 PM"),
        BettingButton(R.id.betting_status17, "09:25 PM", "11:35 PM"),
        BettingButton(R.id.betting_status18, "09:20 PM", "11:20 PM"),
        BettingButton(R.id.betting_status19, "09:10 PM", "11:10 PM"),
        BettingButton(R.id.betting_status20, "07:45 PM", "08:45 PM"),
        BettingButton(R.id.betting_status21, "03:05 PM", "05:05 PM"),
        BettingButton(R.id.betting_status22, "06:55 PM", "07:55 PM"),
        BettingButton(R.id.betting_status23, "11:05 AM", "12:05 PM"),
        BettingButton(R.id.betting_status24, "08:45 PM", "10:45 PM"),
        BettingButton(R.id.betting_status25, "10:00 AM", "11:00 AM")
    )

    /**
     * The position in this list gives the Firestore document suffix: index 0 maps to
     * "buttonNumber1", and index 24 maps to "buttonNumber25".
     */
    private val buttonIds = listOf(
        R.id.buttonname1, R.id.buttonname2, R.id.buttonname3, R.id.buttonname4, R.id.buttonname5,
        R.id.buttonname6, R.id.buttonname7, R.id.buttonname8, R.id.buttonname9, R.id.buttonname10,
        R.id.buttonname11, R.id.buttonname12, R.id.buttonname13, R.id.buttonname14, R.id.buttonname15,
        R.id.buttonname16, R.id.buttonname17, R.id.buttonname18, R.id.buttonname19, R.id.buttonname20,
        R.id.buttonname21, R.id.buttonname22, R.id.buttonname23, R.id.buttonname24, R.id.buttonname25
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)



        auth = FirebaseAuth.getInstance()
        db = FirebaseFirestore.getInstance()

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions skip the request entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(
                    android.Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                    NOTIFICATION_PERMISSION_CODE
                )
            }
        }

        // Shown on every creation, including when the nav_home item starts a new instance of this
        // activity.
        showHowToPlayPopup()

        // Called once per list entry with the activity as context; "Kalyan Starline" has thirteen
        // hourly entries, so it is scheduled thirteen times.
        for (market in markets) {
             scheduleMarketNotification(this, market)
        }

        val textView1 = findViewById<TextView>(R.id.textView1)
        val textView2 = findViewById<TextView>(R.id.textView2)
        // One Animation instance is started on both text views, so they blink in step.
        val blinkAnimationforseth: Animation = AnimationUtils.loadAnimation(this, R.anim.blink)
        textView1.startAnimation(blinkAnimationforseth)
        textView2.startAnimation(blinkAnimationforseth)
        // Kept apart from "UserPrefs", which holds the logged-in phone.
        val sharedPreferences = getSharedPreferences("AppPrefs", MODE_PRIVATE)



        // Store button names that don't exist in Firestore yet
        storeButtonNamesInFirestore()

        // The seeding call above runs before this flag is written and does not depend on it; each
        // document is guarded instead by its own existence check.
        sharedPreferences.edit().putBoolean("isFirstRun", false).apply()
        Log.d("FirestoreDebug", "⚠️ Not the first launch, skipping Firestore storage.")



        // This read and the seeding writes are both asynchronous and unordered, so a document
        // created just before may not yet be in this result.
        updateButtonNumbersFromFirestore()

        // Setup Withdrawal Button
        findViewById<ImageView>(R.id.withdrawal_button).setOnClickListener {
            startActivity(Intent(this, WithdrawalActivity::class.java))
        }

        // Setup Add Money Button
        findViewById<ImageView>(R.id.deposit_now_button).setOnClickListener {
            startActivity(Intent(this, AddMoneyActivity::class.java))
        }

        var playstarline = findViewById<Button>(R.id.play_starline)

        playstarline.setOnClickListener { // Use setOnClickListener for buttons
            startActivity(Intent(this, KalyanStarline::class.java))
        }

        // This one AlphaAnimation drives both the starline and the gali buttons. With REVERSE and
        // INFINITE it fades from 1.0 to 0.3 over 600 ms and back, a full cycle of 1200 ms.
        val blinkAnimation = AlphaAnimation(1.0f, 0.3f) // Fade from 100% to 30%
        blinkAnimation.duration = 600 // 600ms
        blinkAnimation.repeatCount = Animation.INFINITE // Repeat forever
        blinkAnimation.repeatMode = Animation.REVERSE // Reverse back and forth

        // Keeps the background drawable fully opaque (255); the pulsing comes from the view
        // animation, not from this value.
        playstarline.background.alpha = 255

        // Start animation
        playstarline.startAnimation(blinkAnimation)

        var gali_disawar = findViewById<Button>(R.id.gali_disawar)

        gali_disawar.setOnClickListener { // Use setOnClickListener for buttons
            startActivity(Intent(this, GaliDisawar::class.java))
        }

        // Set the button's alpha
        gali_disawar.background.alpha = 255

        gali_disawar.startAnimation(blinkAnimation)


        // The plus sign is stripped so the link carries digits only; openWhatsApp below keeps it
        // in its link.
        findViewById<ImageView>(R.id.whatsapp_button).setOnClickListener {
            val phoneNumber = "+910000000000"
            val whatsappUrl = "https://wa.me/${phoneNumber.replace("+", "")}"

            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(whatsappUrl)
            startActivity(intent)
        }

        // Each play button is paired with the name label in the same row; the label's text becomes
        // the BUTTON_NAME extra.
        val playButtons = mapOf(
            R.id.play_button1 to R.id.buttonname1,
            R.id.play_button2 to R.id.buttonname2,
            R.id.play_button3 to R.id.buttonname3,
            R.id.play_button4 to R.id.buttonname4,
            R.id.play_button5 to R.id.buttonname5,
            R.id.play_button6 to R.id.buttonname6,
            R.id.play_button7 to R.id.buttonname7,
            R.id.play_button8 to R.id.buttonname8,
            R.id.play_button9 to R.id.buttonname9,
            R.id.play_button10 to R.id.buttonname10,
            R.id.play_button11 to R.id.buttonname11,
            R.id.play_button12 to R.id.buttonname12,
            R.id.play_button13 to R.id.buttonname13,
            R.id.play_button14 to R.id.buttonname14,
            R.id.play_button15 to R.id.buttonname15,
            R.id.play_button16 to R.id.buttonname16,
            R.id.play_button17 to R.id.buttonname17,
            R.id.play_button18 to R.id.buttonname18,
            R.id.play_button19 to R.id.buttonname19,
            R.id.play_button20 to R.id.buttonname20,
            R.id.play_button21 to R.id.buttonname21,
            R.id.play_button22 to R.id.buttonname22,
            R.id.play_button23 to R.id.buttonname23,
            R.id.play_button24 to R.id.buttonname24,
            R.id.play_button25 to R.id.buttonname25
        )

        // Set OnClickListener for each Play Button
        for ((playButtonId, buttonTextViewId) in playButtons) {
            // If an id is absent from the layout, this returns null and the setOnClickListener
            // call below fails.
            val playButton = findViewById<ImageButton>(playButtonId)
            val buttonTextView = findViewById<TextView>(buttonTextViewId) // Get associated button name

            playButton.setOnClickListener {
                // The label is read when the button is clicked, not when the listener is set, so
                // the current text is what gets passed.
                val buttonText = buttonTextView.text.toString() // Get button name

                val intent = Intent(this, PlayActivity::class.java)
                intent.putExtra("BUTTON_NAME", buttonText) // Pass button name
                startActivity(intent)
            }
        }

        // Map of ResultChart Buttons to their corresponding Button Text Views
        val resultCharts = mapOf(
            R.id.resultchart1 to R.id.buttonname1,
            R.id.resultchart2 to R.id.buttonname2,
            R.id.resultchart3 to R.id.buttonname3,
            R.id.resultchart4 to R.id.buttonname4,
            R.id.resultchart5 to R.id.buttonname5,
            R.id.resultchart6 to R.id.buttonname6,
            R.id.resultchart7 to R.id.buttonname7,
            R.id.resultchart8 to R.id.buttonname8,
            R.id.resultchart9 to R.id.buttonname9,
            R.id.resultchart10 to R.id.buttonname10,
            R.id.resultchart11 to R.id.buttonname11,
            R.id.resultchart12 to R.id.buttonname12,
            R.id.resultchart13 to R.id.buttonname13,
            R.id.resultchart14 to R.id.buttonname14,
            R.id.resultchart15 to R.id.buttonname15,
            R.id.resultchart16 to R.id.buttonname16,
            R.id.resultchart17 to R.id.buttonname17,
            R.id.resultchart18 to R.id.buttonname18,
            R.id.resultchart19 to R.id.buttonname19,
            R.id.resultchart20 to R.id.buttonname20,
            R.id.resultchart21 to R.id.buttonname21,
            R.id.resultchart22 to R.id.buttonname22,
            R.id.resultchart23 to R.id.buttonname23,
            R.id.resultchart24 to R.id.buttonname24,
            R.id.resultchart25 to R.id.buttonname25
        )

        // Set OnClickListener for each ResultChart button
        for ((resultChartId, buttonTextViewId) in resultCharts) {
            // Same pairing as the play buttons, but opens ResultChart.
            val resultChart = findViewById<ImageView>(resultChartId)
            val buttonTextView = findViewById<TextView>(buttonTextViewId) // Get associated button name

            resultChart.setOnClickListener {
                val buttonText = buttonTextView.text.toString() // Get button name

                val intent = Intent(this, ResultChart::class.java)
                intent.putExtra("BUTTON_NAME", buttonText) // Pass button name
                startActivity(intent)
            }
        }

        // Find TextView
        val marqueeTextView: TextView = findViewById(R.id.line_view)

// Start marquee effect
        marqueeTextView.isSelected = true

        // Create blinking effect
        startBlinkingText(marqueeTextView)



        // Create smooth animation
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 1.0f,  // Start from the right
            Animation.RELATIVE_TO_PARENT, -1.0f,  // End at the left
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f
        )

        // RELATIVE_TO_PARENT offsets of 1.0 to -1.0 move the view two parent widths in 5 s: it
        // starts one width to the right of its laid-out spot and ends one width to the left.
        animation.duration = 5000 // 5 seconds for a smooth effect
        animation.repeatCount = Animation.INFINITE // Infinite loop
        animation.repeatMode = Animation.RESTART // Restart animation smoothly

        marqueeTextView.startAnimation(animation) // Apply the animation
        // Assigned before updateTime so its first tick finds the field set.
        timeTextView = findViewById(R.id.time_button)
        updateTime()  // Start updating time
        // Its first pass runs on a later turn of the main looper, after onCreate returns.
        updateBettingStatus()
        drawerLayout = findViewById(R.id.drawer_layout)




        // The listener registered below writes into this view until onDestroy removes it.
        val coinAmountTextView = findViewById<TextView>(R.id.coin_amount)
        // Load user's balance from Firestore
        loadUserBalance(coinAmountTextView)

        // Open the navigation drawer
        findViewById<ImageButton>(R.id.menu_button).setOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
        }

        val navigationView: NavigationView = findViewById(R.id.navigation_view)
        // Index 0 is the drawer's first header view, which holds the user name and phone labels.
        val headerView = navigationView.getHeaderView(0)

        // Any item, including an id not listed here, closes the drawer and returns true, which
        // marks the selection as handled.
        navigationView.setNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.nav_contact -> openWhatsApp()
                R.id.nav_share -> shareAppLink()
                R.id.nav_howtoplay -> showHowToPlayPopup()
                // Starts another instance of this activity with default flags, so onCreate runs
                // again: dialog, scheduling, seeding and new listeners.
                R.id.nav_home -> startActivity(Intent(this, MainActivity::class.java))
                R.id.nav_gamerate -> startActivity(Intent(this, GameRateActivity::class.java))
                R.id.nav_profile -> startActivity(Intent(this, ProfileActivity::class.java))
                R.id.nav_result -> startActivity(Intent(this, BidHistoryActivity::class.java))
                R.id.nav_update -> {

                    val intent = Intent(this, UpdatePasswordActivity::class.java)

                    Log.d("UpdatePasswordActivity", "called")
                    startActivity(intent)
                }
                R.id.nav_addmoney -> startActivity(Intent(this, AddMoneyActivity::class.java))
                R.id.nav_withdraw -> startActivity(Intent(this, WithdrawalActivity::class.java))
                // The toast is shown before logout, which clears the task.
                R.id.nav_logout -> {
                    Toast.makeText(this, "Logging Out...", Toast.LENGTH_SHORT).show()
                    logout()
                }
                // Opens an external page in whatever app handles the view intent.
                R.id.nav_calender -> {
                    val urlIntent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse("https://dpbossss.services/")
                    }
                    startActivity(urlIntent)
                }

            }
            drawerLayout.closeDrawers()
            true
        }

        // Load user details into the navigation drawer
        val userName: TextView = headerView.findViewById(R.id.user_name)
        // The header labels get their text from the snapshot listener set up in loadusername.
        val phoneNumberTextView: TextView = headerView.findViewById(R.id.user_phone)
        loadusername(userName, phoneNumberTextView)
        (1..25).forEach { index ->
            val shimmerId = resources.getIdentifier("shimmerOverlay$index", "id", packageName)
            // getIdentifier returns 0 for a name with no matching id, and the let block below
            // skips any overlay that is not found.
            val shimmerOverlay = findViewById<View>(shimmerId)

            shimmerOverlay?.let {
                it.visibility = View.VISIBLE

                // Moves the overlay from -200 to 800 pixels on the x axis every 2 s, jumping back
                // to the start each cycle.
                val animatorButton = ObjectAnimator.ofFloat(it, "translationX", -200f, 800f).apply {
                    duration = 2000
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.RESTART
                }

                animatorButton.start()
            }
        }


    }
    /**
     * A null token removes every pending Runnable, which stops the clock and status loops that
     * would otherwise repost themselves forever. Removing the listeners stops snapshot callbacks
     * from writing into destroyed views.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        listeners.forEach { it.remove() }
    }

    /**
     * The catch turns any failure to start the view intent, such as no app handling the link, into
     * a toast.
     */
    private  fun openWhatsApp() {
        try {
            val phoneNumber = "+910000000000"
            val url = "https://wa.me/$phoneNumber"

            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "WhatsApp is not installed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Wrapping the intent in createChooser shows the app picker every time, even when a default
     * app for sharing text is set.
     */
    private fun shareAppLink() {
        try {
            val shareText = "Check out this amazing app! Download now: https://mega.nz/file/FILE_ID#DECRYPTION_KEY"

            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, shareText)

            startActivity(Intent.createChooser(intent, "Share App via"))
        } catch (e: Exception) {
            Toast.makeText(this, "Error sharing the app", Toast.LENGTH_SHORT).show()
        }
    }




    /**
     * For each name label with non-blank trimmed text, makes sure a "buttonNumberN" document
     * exists. A new document gets the placeholder number and the open and close times from
     * bettingButtons at the same index. An existing document is left unchanged, so numbers or
     * times edited on the server are kept.
     */
    private fun storeButtonNamesInFirestore() {
        Log.d("FirestoreDebug", "🚀 storeButtonNamesInFirestore() is being called...")

        val db = FirebaseFirestore.getInstance()

        buttonIds.forEachIndexed { index, buttonId ->
            val button = findViewById<TextView>(buttonId)
            // Trimming means a label holding only spaces counts as empty and is skipped.
            val buttonName = button.text.toString().trim()

            if (buttonName.isEmpty()) {
                Log.w("Firestore", "⚠️ Button ${index + 1} has an empty name, skipping...")
                return@forEachIndexed
            }

            // Get corresponding openTime and closeTime from bettingButtons list
            val bettingButton = bettingButtons.getOrNull(index)
            // These fallbacks apply only when bettingButtons has no entry at this index.
            val closeTime = bettingButton?.closeTime ?: "00:00 AM"
            val openTime = bettingButton?.openTime ?: "00:00 AM"

            // The "number" field written here is what updateButtonNumbersFromFirestore later shows
            // in the matching label.
            val buttonData = hashMapOf(
                "name" to buttonName,
                "number" to "***-**-**",
                "openTime" to openTime,
                "closeTime" to closeTime
            )

            // The document id must match a view id name in the layout, because
            // updateButtonNumbersFromFirestore resolves views by that name.
            val documentRef = db.collection("buttons").document("buttonNumber${index + 1}")

            // The set runs only inside the success callback, after the read shows that the
            // document is missing.
            documentRef.get()
                .addOnSuccessListener { document ->
                    if (!document.exists()) {
                        documentRef.set(buttonData)
                            .addOnSuccessListener {
                                Log.d("Firestore", "✅ Button ${index + 1} stored successfully: $buttonName")
                            }
                            .addOnFailureListener { e ->
                                Log.e("Firestore", "❌ Error storing button ${index + 1}", e)
                            }
                    } else {
                        Log.d("Firestore", "🔄 Button ${index + 1} already exists, skipping...")
                    }
                }
                .addOnFailureListener { e ->
                    Log.e("Firestore", "❌ Error checking button ${index + 1}: $e")
                }
        }
    }




    /**
     * The listener fires once with the current document and then again on every change. The
     * document id is the stored phone string. A missing "balance" field shows as 0; for example, a
     * stored 250 shows as "₹250".
     */
    private fun loadUserBalance(coinAmountTextView: TextView) {
        val sharedPref = getSharedPreferences("UserPrefs", MODE_PRIVATE)
        val userPhone = sharedPref.getString("userPhone", null)

        // With no stored phone, no listener is registered and the label keeps the text from the
        // layout.
        if (userPhone == null) {
            Log.e("MainActivity", "❌ Error: User not logged in!")
            Toast.makeText(this, "Error: User not logged in!", Toast.LENGTH_SHORT).show()
            return
        }

        Log.d("MainActivity", "📌 Fetching balance for user: $userPhone")

        // The registration is kept in listeners so onDestroy can remove it.
        listeners += db.collection("users").document(userPhone)
            .addSnapshotListener { document, error ->
                if (error != null) {
                    Log.e("MainActivity", "❌ Firestore listen failed: ", error)
                    return@addSnapshotListener
                }

                if (document != null && document.exists()) {
                    val balance = document.getLong("balance") ?: 0
                    Log.d("MainActivity", "🔄 Balance Updated in Firestore: ₹$balance")
                    coinAmountTextView.text = "₹$balance" // Update UI Instantly
                } else {
                    Log.e("MainActivity", "❌ User document does not exist in Firestore!")
                    // A missing user document shows a zero balance instead of leaving the previous
                    // value.
                    coinAmountTextView.text = "₹0"
                }
            }
    }
    /**
     * Registers a second listener on the same user document as loadUserBalance, this one for the
     * drawer header.
     */
    private fun loadusername(userName: TextView,phoneNumberTextView: TextView) {
        val sharedPref = getSharedPreferences("UserPrefs", MODE_PRIVATE)
        val userPhone = sharedPref.getString("userPhone", null)

        if (userPhone == null) {
            Log.e("MainActivity", "❌ Error: User not logged in!")
            Toast.makeText(this, "Error: User not logged in!", Toast.LENGTH_SHORT).show()
            return
        }

        Log.d("MainActivity", "📌 Fetching balance for user: $userPhone")

        listeners += db.collection("users").document(userPhone)
            .addSnapshotListener { document, error ->
                if (error != null) {
                    Log.e("MainActivity", "❌ Firestore listen failed: ", error)
                    return@addSnapshotListener
                }

                if (document != null && document.exists()) {
                    // Missing fields fall back to the placeholder strings rather than leaving the
                    // labels blank.
                    val username = document.getString("name") ?: "Unknown"
                    val phoneNumber = document.getString("phone") ?: "Not Available"
                    Log.d("MainActivity", "🔄 Balance Updated in Firestore: username")
                    userName.text = username
                    phoneNumberTextView.text = phoneNumber
                } else {
                    Log.e("MainActivity", "❌ User document does not exist in Firestore!")
                    // Only the name label changes here; the phone label keeps its earlier text.
                    userName.text = "Guest"
                }
            }
    }


    /**
     * A one-time read with no listener, so server changes appear only after the next creation.
     * Each document id is used as the view id name: a document "buttonNumber3" with number
     * "123-45-678" puts that text into R.id.buttonNumber3, and a missing "number" field gets the
     * default string.
     */
    private fun updateButtonNumbersFromFirestore() {
        db.collection("buttons").get()
            .addOnSuccessListener { result ->
                for (document in result) {
                    val buttonName = document.id  // Use document ID (e.g., buttonNumber1)
                    val buttonValue = document.getString("number") ?: "000-00-000"

                    // Dynamically find the TextView ID
                    val resourceId = resources.getIdentifier(buttonName, "id", packageName)

                    // getIdentifier returns 0 when the package has no id with that name, for
                    // example for a document added on the server with a different id.
                    if (resourceId != 0) {
                        val view = findViewById<View>(resourceId)

                        // Only a TextView receives the number.
                        if (view is TextView) {
                            view.text = buttonValue
                            Log.e("MainActivity","Successful $buttonName")
                        } else {
                            Log.e("MainActivity", "❌ Error: Expected TextView, but found ${view.javaClass.simpleName} for $buttonName")
                        }
                    } else {
                        Log.e("MainActivity", "❌ Error: No matching ID found for $buttonName")
                    }
                }
            }
            .addOnFailureListener { e ->
                Log.e("MainActivity", "❌ Error fetching button numbers: ", e)
            }
    }

    /**
     * Every second, each label is marked open when the current time lies inside a window that ends
     * at its close time and starts 22 hours earlier. The open time is parsed but does not affect
     * the result.
     */
    private fun updateBettingStatus() {
        val runnable = object : Runnable {
            override fun run() {
                // Locale.ENGLISH lets the "AM" and "PM" in the stored strings parse whatever the
                // device locale is.
                val formatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)
                val currentTime = LocalTime.now()

                for (bettingButton in bettingButtons) {
                    val buttonView = findViewById<TextView>(bettingButton.buttonId)

                    try {
                        // Parsed only to validate the open time
                        LocalTime.parse(bettingButton.openTime, formatter)
                        // A string that does not match "hh:mm a" throws here and is handled by the
                        // catch below.
                        val closeTime = LocalTime.parse(bettingButton.closeTime, formatter)
                        // LocalTime arithmetic wraps around midnight. A close time of 11:00 PM
                        // gives a start of 01:00 AM, while a close time of 10:30 AM gives a start
                        // of 12:30 PM, which falls after the close time.
                        val blinkStartTime = closeTime.minusHours(22) // Checking last 22 hours

                        // Both bounds are exclusive. For 11:00 PM the label is open strictly
                        // between 01:00 and 23:00. For 10:30 AM it takes the else branch and is
                        // open after 12:30 PM or before 10:30 AM.
                        val isBlinkingPeriod = if (blinkStartTime.isBefore(closeTime)) {
                            currentTime.isAfter(blinkStartTime) && currentTime.isBefore(closeTime)
                        } else {
                            // If the period wraps past midnight, then check accordingly
                            currentTime.isAfter(blinkStartTime) || currentTime.isBefore(closeTime)
                        }

                        // While open, this runs on every tick, and each startBlinkingText call
                        // starts a new fade from transparent.
                        if (isBlinkingPeriod) {
                            buttonView.text = "Betting is open"
                            buttonView.setTextColor(Color.parseColor("#FFD700")) // Gold
                            startBlinkingText(buttonView)
                        } else {
                            buttonView.text = "Betting is closed"
                            buttonView.setTextColor(Color.parseColor("#EF0606")) // Red
                            // Clearing the animation stops any blink left from an open period.
                            buttonView.clearAnimation()
                        }

                    } catch (e: Exception) {
                        // A parse failure changes only this label, and the loop goes on to the
                        // next entry.
                        e.printStackTrace()
                        buttonView.text = "Time parse error"
                    }
                }

                // Update status every 1 second
                handler.postDelayed(this, 1000)
            }
        }

        // The first run happens on a later turn of the message loop. After that, run reposts
        // itself 1000 ms after finishing its work, so the ticks drift slowly over time.
        handler.post(runnable)
    }

    /**
     * Each call creates a new animation that replaces whatever animation the view was running. It
     * fades from 0 to 1 over 500 ms and back, indefinitely.
     */
    private fun startBlinkingText(textView: TextView) {
        val blinkAnimation = AlphaAnimation(0.0f, 1.0f)  // Fully invisible to visible
        blinkAnimation.duration = 500  // Duration of blink (0.5 seconds)
        blinkAnimation.repeatMode = Animation.REVERSE
        blinkAnimation.repeatCount = Animation.INFINITE

        textView.startAnimation(blinkAnimation)  // Apply animation
    }

    /**
     * Reposts itself every second through the shared handler until onDestroy removes all its
     * callbacks.
     */
    private fun updateTime() {
        val runnable = object : Runnable {
            override fun run() {
                // The default locale controls the am/pm marker, so its text can differ from one
                // device to another.
                val sdf = SimpleDateFormat("hh:mm:ss a", Locale.getDefault()) // 12-hour format with AM/PM
                val currentTime = sdf.format(Date()) // Get local device time

                // Only lowercase "am" and "pm" are changed; markers in other forms are left as
                // they are.
                val convertedTime = currentTime.replace("am", "AM").replace("pm", "PM") // Ensure AM/PM uppercase

                timeTextView.text = "Time: $convertedTime"
                handler.postDelayed(this, 1000)
            }
        }
        handler.post(runnable)
    }




    /**
     * Holds a status label id and its two times as "hh:mm a" strings. Storing them as strings lets
     * storeButtonNamesInFirestore write them as they are, while updateBettingStatus parses them on
     * every tick.
     */
    data class BettingButton(
        val buttonId: Int,
        val openTime: String,
        val closeTime: String
    )
}
