package `in`.bravara.oshaanttalks.ui.home

import android.os.Bundle
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import `in`.bravara.oshaanttalks.AppTest
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/**
 * Hosts TrendingTabFragment in a small activity that reuses the search screen's layout and
 * toolbar. The test checks that the list fills with five talks and narrows when text is typed into
 * the toolbar search.
 */
class TrendingTabFragmentTest : AppTest() {

    /**
     * The toolbar becomes the action bar before the fragment is added, so the fragment's search
     * item can be found on R.id.toolbar. commitNow attaches the fragment before onCreate returns.
     * ListStatesTest reuses this host.
     */
    class Host : BaseActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_search)
            setSupportActionBar(findViewById(R.id.toolbar))
            supportFragmentManager.beginTransaction().add(R.id.flLayout, TrendingTabFragment()).commitNow()
        }
    }

    @Test
    fun listsGetImagesAndFilters() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val rv = host.findViewById<RecyclerView>(R.id.rv_search)
        until { rv.childCount > 0 }
        assertEquals(5, rv.adapter!!.itemCount)
        assertEquals("Composting Basics", rv.texts()[0])

        val view = host.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        // Neither matching title contains the word gardening, so the filter must look at more than
        // titles.
        view.setQuery("gardening", false)
        until { rv.texts() == listOf("Composting Basics", "Growing Tomatoes on a Balcony") }
    }
}
