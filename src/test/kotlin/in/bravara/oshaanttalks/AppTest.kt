package `in`.bravara.oshaanttalks

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo.State
import android.os.Looper
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.api.ApiServer

/** Starts the stand-in API server for each test and points the app's requests at it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ApiServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = ApiServer.start(0)
        server.useAsProxy()
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper, where the app's requests answer, until [done] holds. */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Opens the screen that [intent] names, as the system would. */
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()

    /** The screen [from] started last, or null. */
    fun next(from: Activity): Intent? = shadowOf(from).nextStartedActivity

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Takes the network away, or gives it back and tells the registered receivers. */
    fun network(connected: Boolean) {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager.activeNetworkInfo).setConnectionStatus(if (connected) State.CONNECTED else State.DISCONNECTED)
        if (connected) app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}
