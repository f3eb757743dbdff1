package com.example.sanwariya

import android.content.Context
import android.widget.Button
import android.widget.EditText
import com.example.sanwariya.ui.auth.LoginActivity
import com.example.sanwariya.ui.auth.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AuthTest : AppTest() {
    @Test
    fun logInWithTheRightPasswordOpensHome() {
        addUser("9000000001")
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.phone_number).setText("9000000001")
        activity.findViewById<EditText>(R.id.password).setText("secret")
        activity.findViewById<Button>(R.id.login_button).performClick()
        idle()

        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("9000000001", context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).getString("userPhone", null))
    }
}
