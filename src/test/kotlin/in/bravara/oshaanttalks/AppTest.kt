package `in`.bravara.oshaanttalks

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo.State
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import `in`.bravara.oshaanttalks.ui.MainActivity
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

    /** Opens the screen that [start] starts from the application, as the app's `start(...)` calls do. */
    fun started(start: (Context) -> Unit): Activity {
        start(app)
        return open(shadowOf(app).nextStartedActivity)
    }

    /** The screen [from] started last, or null. */
    fun next(from: Activity): Intent? = shadowOf(from).nextStartedActivity

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Opens MainActivity on its bottom tab [tab]. */
    fun mainTab(tab: Int) = open(Intent(app, MainActivity::class.java).putExtra(MainActivity.ARG_TAB, tab)) as MainActivity

    /** The view of [main]'s page of type [F], once it has one. */
    inline fun <reified F : Fragment> page(main: MainActivity): View? =
        main.supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull()?.view

    /** Waits until the list that [find] gives has rows, then lays all of them out. */
    fun rows(find: () -> RecyclerView?): RecyclerView {
        var list: RecyclerView? = null
        until { list = find(); (list?.adapter?.itemCount ?: 0) > 0 }
        list!!.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY))
        list!!.layout(0, 0, 1000, 20000)
        return list!!
    }

    fun RecyclerView.row(i: Int): View = findViewHolderForAdapterPosition(i)!!.itemView

    /** The texts of view [id] in the rows shown. */
    fun RecyclerView.texts(id: Int = R.id.tvName) =
        (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    /** Takes the network away, or gives it back and tells the registered receivers. */
    fun network(connected: Boolean) {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager.activeNetworkInfo).setConnectionStatus(if (connected) State.CONNECTED else State.DISCONNECTED)
        if (connected) app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}
