package `in`.bravara.oshaanttalks.ui.search

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import `in`.bravara.oshaanttalks.AppTest
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.details.FullScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class SearchActivityTest : AppTest() {

    @Test
    fun filtersResultsAndPlaysTappedRow() {
        val search = started { SearchActivity.start(it) }
        val rv = search.findViewById<RecyclerView>(R.id.rv_client)
        until { rv.childCount > 0 }
        assertEquals(5, rv.adapter!!.itemCount)
        assertEquals("Breathing for Beginners", rv.texts()[0])

        val view = search.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        mapOf(
            "TOMATO" to listOf("Growing Tomatoes on a Balcony"),
            "meditation" to listOf("Breathing for Beginners", "Ten Minutes of Stillness"),
            "nair" to listOf("Simple Lentil Soup"),
            "kitchen scraps" to listOf("Composting Basics")
        ).forEach { (query, titles) ->
            view.setQuery(query, false)
            until { rv.texts() == titles }
        }

        rv.getChildAt(0).performClick()
        val play = next(search)!!
        assertEquals(FullScreenActivity::class.java.name, play.component!!.className)
        assertEquals("4", play.getStringExtra("vId"))
        assertEquals("C0mp0stBas4", play.getStringExtra("vUrl"))
    }
}
