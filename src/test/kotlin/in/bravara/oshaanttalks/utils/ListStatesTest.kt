package `in`.bravara.oshaanttalks.utils

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import `in`.bravara.oshaanttalks.AppTest
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.MainActivity
import `in`.bravara.oshaanttalks.ui.category.CategoryFragment
import `in`.bravara.oshaanttalks.ui.category.CategoryVideosActivity
import `in`.bravara.oshaanttalks.ui.home.HomeFragment
import `in`.bravara.oshaanttalks.ui.home.TrendingTabFragmentTest
import `in`.bravara.oshaanttalks.ui.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.api.ApiServer

/**
 * Tests the loading, empty and error views that EELViewUtils manages, both on real list screens
 * backed by the stub server and on a bare FrameLayout. ApiServer.handle is synchronized, so
 * holding the server's lock delays every answer, which lets a test see the loading state or
 * destroy screens before the answers arrive. failWith produces HTTP errors and stop produces
 * network errors. errorBeside relies on the error view being the second-to-last child of the
 * list's root.
 */
class ListStatesTest : AppTest() {

    /** The views EELViewUtils adds last to the root: loading, empty, error, empty (subscription). */
    private fun states(screen: Activity): List<View> {
        val root = screen.findViewById<ViewGroup>(R.id.flLayout)
        // Takes the last four children of flLayout, so any view added after the state views would
        // shift these indexes.
        return (root.childCount - 4 until root.childCount).map { root.getChildAt(it) }
    }

    @Test
    fun loadingThenEmpty() {
        lateinit var screen: Activity
        // The server answers one request at a time, under its own lock: holding it keeps the request waiting.
        synchronized(server) {
            // Category 4 is expected to come back with no talks. The empty view shown is the
            // fourth state view, not the second.
            screen = started { CategoryVideosActivity.start(it, "4", "Travel") }
            // Checked while the answer is still held back: loading is on and the content container
            // is off.
            assertEquals(View.VISIBLE, states(screen)[0].visibility)
            assertEquals(View.GONE, screen.findViewById<View>(R.id.container).visibility)
        }
        until { states(screen)[3].visibility == View.VISIBLE }
        // After the empty answer, loading is hidden and the container stays hidden.
        assertEquals(View.GONE, states(screen)[0].visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.container).visibility)
    }

    @Test
    fun emptyViewTakesItsTextsAndEveryShowHidesTheOthers() {
        val root = FrameLayout(app)
        // The FrameLayout starts with no children, and the test expects the state views at
        // children 0 to 3, with the empty view at 1.
        val states = EELViewUtils(root, View(app))
        states.setEmptyTitle("No talks yet")
        states.showEmptyView()
        assertEquals("No talks yet", root.getChildAt(1).findViewById<TextView>(R.id.tvEmptyTitle).text.toString())
        states.showEmptyView2()
        states.showLoadingView()
        // Showing each state in turn and ending on loading must leave only child 0 visible.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE), (0 until 4).map { root.getChildAt(it).visibility })
    }

    /** The error view of the list screen that holds [list]. */
    private fun errorBeside(list: View) = (list.parent.parent as ViewGroup).let { it.getChildAt(it.childCount - 2) }

    @Test
    fun serverErrorShowsErrorViewWhoseRetryLoads() {
        // Every request fails, so the search, trending, home and category lists must each show the
        // error view with the shared error text.
        server.failWith(500)
        val search = started { SearchActivity.start(it) }.findViewById<View>(R.id.rv_client)
        val trending = Robolectric.buildActivity(TrendingTabFragmentTest.Host::class.java).setup().get().findViewById<View>(R.id.rv_search)
        val main = mainTab(2)
        until { page<HomeFragment>(main)?.findViewById<View>(R.id.rvnewest) != null }
        val category = page<CategoryFragment>(main)!!.findViewById<RecyclerView>(R.id.rvCategory)
        val errors = listOf(search, trending, page<HomeFragment>(main)!!.findViewById(R.id.rvnewest), category).map { errorBeside(it) }
        until { errors.all { it.visibility == View.VISIBLE } }
        errors.forEach { assertEquals(main.getString(R.string.error), it.findViewById<TextView>(R.id.tvErrorText1).text.toString()) }

        // failWith(0) stops the failures. Only the category screen's retry is clicked, and its
        // four categories must load while its error view hides.
        server.failWith(0)
        errors[3].findViewById<View>(R.id.btnErrorButton).performClick()
        until { category.adapter?.itemCount == 4 }
        assertEquals(View.GONE, errors[3].visibility)
    }

    @Test
    fun answersAfterLeavingAreDropped() {
        synchronized(server) {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup()
            val trending = Robolectric.buildActivity(TrendingTabFragmentTest.Host::class.java).setup()
            until { listOf(R.id.rvnewest, R.id.rvmostviewed, R.id.rvnotification, R.id.rvCategory, R.id.rvblogs).all { main.get().findViewById<View>(it) != null } }
            // Both activities are destroyed while the lock still holds every answer back.
            main.destroy()
            trending.destroy()
        }
        // Each page asked once (six in MainActivity, one trending list); their answers reach destroyed views.
        until { server.requests.size == 7 }
        // Runs the main looper several times over about half a second so any callbacks from the
        // late answers execute. The test passes as long as none of them throw.
        repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun networkErrorThenRetry() {
        // The port is kept so a new server can take the same address. stop(0) closes the server at
        // once, so requests fail at the network level instead of with an HTTP status.
        val port = server.port
        server.stop()
        val screen = started { SearchActivity.start(it) }
        // The third state view is the error view. Network failures use their own title and message
        // strings, not R.string.error.
        val error = states(screen)[2]
        until { error.visibility == View.VISIBLE }
        assertEquals(screen.getString(R.string.network_error_title), error.findViewById<TextView>(R.id.tvErrorText1).text)
        assertEquals(screen.getString(R.string.network_error_msg), error.findViewById<TextView>(R.id.tvErrorText2).text)

        // The new instance loads the catalogue afresh with empty in-memory lists, and useAsProxy
        // points the proxy properties at its port again.
        server = ApiServer.start(port)
        server.useAsProxy()
        // Retry must load the list again and hide the error view.
        error.findViewById<View>(R.id.btnErrorButton).performClick()
        until { screen.findViewById<RecyclerView>(R.id.rv_client).childCount > 0 }
        assertEquals(View.GONE, error.visibility)
    }
}
