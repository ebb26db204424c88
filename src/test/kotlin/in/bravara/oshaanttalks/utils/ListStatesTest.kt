package `in`.bravara.oshaanttalks.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import `in`.bravara.oshaanttalks.AppTest
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.category.CategoryVideosActivity
import `in`.bravara.oshaanttalks.ui.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.api.ApiServer

class ListStatesTest : AppTest() {

    /** The views EELViewUtils adds last to the root: loading, empty, error, empty (subscription). */
    private fun states(screen: Activity): List<View> {
        val root = screen.findViewById<ViewGroup>(R.id.flLayout)
        return (root.childCount - 4 until root.childCount).map { root.getChildAt(it) }
    }

    @Test
    fun loadingThenEmpty() {
        lateinit var screen: Activity
        // The server answers one request at a time, under its own lock: holding it keeps the request waiting.
        synchronized(server) {
            screen = started { CategoryVideosActivity.start(it, "4", "Travel") }
            assertEquals(View.VISIBLE, states(screen)[0].visibility)
            assertEquals(View.GONE, screen.findViewById<View>(R.id.container).visibility)
        }
        until { states(screen)[3].visibility == View.VISIBLE }
        assertEquals(View.GONE, states(screen)[0].visibility)
    }

    @Test
    fun networkErrorThenRetry() {
        val port = server.port
        server.stop()
        val screen = started { SearchActivity.start(it) }
        val error = states(screen)[2]
        until { error.visibility == View.VISIBLE }
        assertEquals(screen.getString(R.string.network_error_title), error.findViewById<TextView>(R.id.tvErrorText1).text)
        assertEquals(screen.getString(R.string.network_error_msg), error.findViewById<TextView>(R.id.tvErrorText2).text)

        server = ApiServer.start(port)
        server.useAsProxy()
        error.findViewById<View>(R.id.btnErrorButton).performClick()
        until { screen.findViewById<RecyclerView>(R.id.rv_client).childCount > 0 }
        assertEquals(View.GONE, error.visibility)
    }
}
