package com.example.sanwariya

import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import com.example.sanwariya.ui.auth.PlayActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * Each test starts the app as a device does, with the content providers its manifest declares
 * (Robolectric creates none itself): Firebase and WorkManager come up through them. Both keep
 * process-wide instances, dropped after each test so the next one starts with an empty database.
 * The device is online, as WorkManager's network constraint for the result workers asks.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val context: Context get() = RuntimeEnvironment.getApplication()
    val db: FirebaseFirestore get() = FirebaseFirestore.getInstance()

    @Before
    fun startDevice() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)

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
        for ((type, field) in listOf(WorkManagerImpl::class.java to "sDefaultInstance", AppInitializer::class.java to "sInstance")) {
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }

    /** Runs what is due on the main thread: Firestore callbacks, posted UI work. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main thread until [done] holds, while background work (WorkManager) runs. */
    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        idle()
    }

    /** Lays [list] out on a 1080 x 4000 screen, so its rows exist, and returns them. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Every row of [list], built by its adapter. */
    fun rows(list: ListView): List<View> = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }

    fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    fun addUser(phone: String, name: String = "Ravi", balance: Long = 500, password: String = "secret") {
        db.collection("users").document(phone)
            .set(mapOf("userId" to phone, "name" to name, "phone" to phone, "balance" to balance, "password" to password))
    }

    fun logIn(phone: String) =
        context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).edit().putString("userPhone", phone).commit()

    fun user(phone: String) = db.collection("users").document(phone).get().result

    /** Places a bid on PlayActivity as a user would and returns the screen. */
    fun play(intent: Intent, gameType: String, number: String, points: String, second: String = "", close: Boolean = false): PlayActivity {
        val activity = Robolectric.buildActivity(PlayActivity::class.java, intent).setup().get()
        val types = activity.findViewById<Spinner>(R.id.game_type)
        types.setSelection((0 until types.count).first { types.getItemAtPosition(it) == gameType })
        if (close) activity.findViewById<RadioButton>(R.id.close_session).performClick()
        activity.findViewById<EditText>(R.id.bid_number).setText(number)
        activity.findViewById<EditText>(R.id.second_pana_dropdown).setText(second)
        activity.findViewById<EditText>(R.id.enter_points).setText(points)
        activity.findViewById<Button>(R.id.submit_button).performClick()
        idle()
        return activity
    }
}
