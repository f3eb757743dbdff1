package com.example.sanwariya

import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Each test starts the app as a device does, with the content providers its manifest declares
 * (Robolectric creates none itself): Firebase and WorkManager come up through them. Both keep
 * process-wide instances, dropped after each test so the next one starts with an empty database.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val context: Context get() = RuntimeEnvironment.getApplication()
    val db: FirebaseFirestore get() = FirebaseFirestore.getInstance()

    @Before
    fun installProviders() {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
        for (provider in packageInfo.providers.orEmpty().sortedByDescending { it.initOrder }) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<ContentProvider>).create(provider)
        }
    }

    @After
    fun dropProcessInstances() {
        FirebaseApp.clearInstancesForTest()
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs what is due on the main thread: Firestore callbacks, posted UI work. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main thread until [done] holds, while background work (WorkManager) runs. */
    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        idle()
    }

    fun addUser(phone: String, name: String = "Ravi", balance: Long = 500, password: String = "secret") {
        db.collection("users").document(phone)
            .set(mapOf("userId" to phone, "name" to name, "phone" to phone, "balance" to balance, "password" to password))
    }

    fun logIn(phone: String) =
        context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).edit().putString("userPhone", phone).commit()

    fun user(phone: String) = db.collection("users").document(phone).get().result
}
