/*
 * Tests the search screen. Its list loads five talks, and the toolbar SearchView narrows them
 * while ignoring case and matching more than titles. A tapped row starts FullScreenActivity with
 * that talk's id and video. Two further tests cover typing before the results arrive, and the
 * adapter's filter when a talk has no category.
 */
package `in`.bravara.oshaanttalks.ui.search

import android.app.Activity
import android.os.Looper
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.bravara.dailyreport.fragment.client.ContactsAdapter
import `in`.bravara.oshaanttalks.AppTest
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.models.Search
import `in`.bravara.oshaanttalks.ui.details.FullScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SearchActivityTest : AppTest() {

    private fun searchView(search: Activity) =
        search.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView

    @Test
    fun filtersResultsAndPlaysTappedRow() {
        val search = started { SearchActivity.start(it) }
        val rv = search.findViewById<RecyclerView>(R.id.rv_client)
        until { rv.childCount > 0 }
        assertEquals(5, rv.adapter!!.itemCount)
        assertEquals("Breathing for Beginners", rv.texts()[0])

        val view = searchView(search)
        // Each query replaces the last one, and nair finds a talk that meditation had filtered
        // out. So every filter runs on the full list, not on the previous result.
        mapOf(
            "TOMATO" to listOf("Growing Tomatoes on a Balcony"),
            "meditation" to listOf("Breathing for Beginners", "Ten Minutes of Stillness"),
            "nair" to listOf("Simple Lentil Soup"),
            "kitchen scraps" to listOf("Composting Basics")
        ).forEach { (query, titles) ->
            view.setQuery(query, false)
            until { rv.texts() == titles }
        }

        // After the last query only Composting Basics is shown, so child 0 is talk 4.
        rv.getChildAt(0).performClick()
        val play = next(search)!!
        assertEquals(FullScreenActivity::class.java.name, play.component!!.className)
        assertEquals("4", play.getStringExtra("vId"))
        assertEquals("C0mp0stBas4", play.getStringExtra("vUrl"))
    }

    @Test
    fun typingBeforeResultsArrive() {
        // ApiServer.handle is synchronized, so holding the server's lock keeps the search request
        // unanswered while soup is typed. Once the answer arrives, all five rows are expected,
        // which means the early query is not applied to them.
        val search = synchronized(server) {
            started { SearchActivity.start(it) }.also {
                shadowOf(Looper.getMainLooper()).idle()
                searchView(it).setQuery("soup", false)
            }
        }
        val rv = search.findViewById<RecyclerView>(R.id.rv_client)
        until { rv.childCount > 0 }
        assertEquals(5, rv.adapter!!.itemCount)
    }

    @Test
    fun filterSkipsMissingFields() {
        // Builds the adapter directly with one talk whose category is null. Filtering on cooking
        // must keep only Tea and must not fail on the missing field.
        fun talk(title: String, category: String?) = Search().apply { this.title = title; this.category = category }
        val adapter = ContactsAdapter(app, arrayListOf(talk("Soup", null), talk("Tea", "Cooking")),
            object : ContactsAdapter.ContactsAdapterListener { override fun onContactSelected(contact: Search) {} })
        adapter.filter.filter("cooking")
        until { adapter.itemCount == 1 }
    }
}
