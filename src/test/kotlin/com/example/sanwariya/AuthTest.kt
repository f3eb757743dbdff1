/*
 * Drives the sign-up and login screens under Robolectric against the Firestore that AppTest brings
 * up, typing into their views and tapping their buttons as a user would. After each tap the
 * helpers idle the main looper, so the Firestore callbacks finish before the asserts run. The
 * asserts then read the user documents, the intents queued on each activity's shadow, the latest
 * toast and the errors set on fields. A saved login is the "userPhone" entry in the "UserPrefs"
 * preferences. savedPhone reads that entry back, and AppTest.logIn writes it to skip the form.
 */
package com.example.sanwariya

import android.content.Context
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.example.sanwariya.ui.auth.LoginActivity
import com.example.sanwariya.ui.auth.MainActivity
import com.example.sanwariya.ui.auth.SignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AuthTest : AppTest() {
    /**
     * Fills every field, taps sign-up and idles. The password is always "secret", so passing any
     * other confirm value makes the pair mismatch. adult = false leaves the 18+ box unticked.
     */
    private fun fillSignUp(activity: SignUpActivity, phone: String, confirm: String = "secret", adult: Boolean = true) {
        activity.findViewById<EditText>(R.id.name).setText("Ravi")
        activity.findViewById<EditText>(R.id.phone_number).setText(phone)
        activity.findViewById<EditText>(R.id.password).setText("secret")
        activity.findViewById<EditText>(R.id.confirm_password).setText(confirm)
        activity.findViewById<CheckBox>(R.id.age_checkbox).isChecked = adult
        activity.findViewById<Button>(R.id.sign_up_button).performClick()
        idle()
    }

    /**
     * Builds a new LoginActivity for each attempt, so no text typed earlier carries over. It idles
     * after the tap because the password check finishes in a Firestore callback.
     */
    private fun logInAs(phone: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.phone_number).setText(phone)
        activity.findViewById<EditText>(R.id.password).setText(password)
        activity.findViewById<Button>(R.id.login_button).performClick()
        idle()
        return activity
    }

    /**
     * Null when no phone was ever saved, which is what a failed login has to leave behind.
     */
    private val savedPhone get() = context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).getString("userPhone", null)

    @Test
    fun signUpSavesTheUserWithBalance10AndReturnsToLogin() {
        val activity = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        fillSignUp(activity, "9000000002")

        val saved = user("9000000002")
        assertEquals("Ravi", saved.getString("name"))
        assertNotEquals("secret", saved.getString("password")) // stored hashed, never as typed
        // Sign-up gives a new account a starting balance of 10, since the form has no balance
        // field.
        assertEquals(10L, saved.getLong("balance"))
        // nextStartedActivity takes the next intent off the shadow's queue of started activities,
        // so later reads see only intents started after this one.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        // The new user can log in
        assertEquals(MainActivity::class.java.name, shadowOf(logInAs("9000000002", "secret")).nextStartedActivity.component!!.className)
    }

    @Test
    fun signUpRefusesMismatchUnder18AndATakenPhone() {
        addUser("9000000001", name = "Asha")
        val activity = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()

        // Each refusal is reported in its own place: a mismatch as an error on the confirm field,
        // the age check as a toast, and a taken phone as an error on the phone field.
        fillSignUp(activity, "9000000003", confirm = "other")
        assertEquals("Passwords do not match!", activity.findViewById<EditText>(R.id.confirm_password).error)
        fillSignUp(activity, "9000000003", adult = false)
        assertEquals("You must be 18+ to sign up!", ShadowToast.getTextOfLatestToast())
        // Neither refused attempt may have written a document for the new phone.
        assertFalse(user("9000000003").exists())

        fillSignUp(activity, "9000000001")
        assertEquals("Phone number already registered!", activity.findViewById<EditText>(R.id.phone_number).error)
        // The existing user's name is unchanged, so the taken phone did not overwrite the stored
        // document.
        assertEquals("Asha", user("9000000001").getString("name"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun logInWithTheRightPasswordOpensHome() {
        addUser("9000000001")
        val activity = logInAs("9000000001", "secret")

        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("9000000001", savedPhone)
    }

    @Test
    fun logInRefusesAWrongPasswordAnUnknownPhoneAndEmptyFields() {
        addUser("9000000001")
        // A wrong password and an unknown phone get the same message, while an empty password gets
        // its own. Each case uses a fresh screen, so it is checked on its own.
        for ((phone, password, message) in listOf(
            Triple("9000000001", "wrong", "Invalid phone number or password!"),
            Triple("9000000009", "secret", "Invalid phone number or password!"),
            Triple("9000000001", "", "Please enter phone number and password")
        )) {
            val activity = logInAs(phone, password)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(activity).nextStartedActivity)
        }
        // After all three failures no phone has been saved in the preferences.
        assertNull(savedPhone)
    }

    @Test
    fun aSavedUserGoesStraightHomeAndANewOneCanSignUp() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<TextView>(R.id.sign_up_button).performClick()
        assertEquals(SignUpActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)

        // Once a phone is saved, opening login again skips the form: it starts MainActivity and
        // finishes itself.
        logIn("9000000001")
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }
}
