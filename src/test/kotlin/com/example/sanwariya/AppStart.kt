package com.example.sanwariya

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric

/**
 * Not a test (its name keeps it out of the test run, and it asserts nothing): starts the app under
 * Robolectric from one of the manifest's launcher entries and prints what its first screen shows.
 *   mvn -q test -Dtest='AppStart#user'    the user's entry, LoginActivity
 *   mvn -q test -Dtest='AppStart#admin'   the admin's entry, AdminDashboardActivity
 */
class AppStart : AppTest() {
    @Test
    fun user() = start("LoginActivity")

    @Test
    fun admin() = start("AdminDashboardActivity")

    private fun start(entry: String) {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val name = context.packageManager.queryIntentActivities(launcher, 0)
            .map { it.activityInfo.name }.single { it.endsWith(".$entry") }
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, launcher).setup().get()
        idle()
        println("== $name (launcher entry)")
        show(activity.window.decorView)
    }

    private fun show(view: View) {
        if (view.visibility != View.VISIBLE) return
        when {
            view is EditText -> println("<${view.hint}> ${view.text}")
            view is TextView && view.text.isNotEmpty() -> println(if (view.isClickable) "(${view.text})" else view.text)
            view is ViewGroup -> (0 until view.childCount).forEach { show(view.getChildAt(it)) }
        }
    }
}
