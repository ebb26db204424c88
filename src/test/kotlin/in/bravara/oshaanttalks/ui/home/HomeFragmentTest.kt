/*
 * Tests the home tab of MainActivity. Its two pager tabs list talks, a row tap starts
 * FullScreenActivity with that talk's id and video, and the login and search icons route according
 * to login state. shown reads a row's title and author, and played turns the next started intent
 * into class name, vId and vUrl, so each tap is checked by what it launches.
 */
package `in`.bravara.oshaanttalks.ui.home

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.android.material.tabs.TabLayout
import `in`.bravara.oshaanttalks.AppTest
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.MainActivity
import `in`.bravara.oshaanttalks.ui.auth.LoginActivity
import `in`.bravara.oshaanttalks.ui.details.FullScreenActivity
import `in`.bravara.oshaanttalks.ui.search.SearchActivity
import `in`.bravara.oshaanttalks.ui.wishlist.WishlistActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Test

class HomeFragmentTest : AppTest() {

    private fun shown(row: View) = listOf(R.id.tvName, R.id.tvAuther).map { row.findViewById<TextView>(it).text.toString() }

    private fun played(main: Activity) = next(main)!!.let {
        listOf(it.component!!.className, it.getStringExtra("vId"), it.getStringExtra("vUrl"))
    }

    @Test
    fun tabsListsAndIcons() {
        val main = started { MainActivity.start(it) }
        val home = (main as FragmentActivity).supportFragmentManager.fragments.single { it is HomeFragment }.requireView()
        val tabs = home.findViewById<TabLayout>(R.id.tab_layout)
        val pager = home.findViewById<ViewPager>(R.id.pager)
        assertEquals(listOf("Recent", "Most Viewed"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // Row 0 of Recent is expected to be talk 4, Composting Basics.
        val recent = rows { home.findViewById(R.id.rvnewest) }.row(0)
        assertEquals(listOf("Composting Basics", "Tom Becker"), shown(recent))
        recent.performClick()
        assertEquals(listOf(FullScreenActivity::class.java.name, "4", "C0mp0stBas4"), played(main))

        // Selecting tab 1 must move the pager, and moving the pager back must select tab 0, so
        // tabs and pager follow each other both ways.
        tabs.getTabAt(1)!!.select()
        assertEquals(1, pager.currentItem)
        val viewed = rows { home.findViewById(R.id.rvmostviewed) }.row(0)
        assertEquals(listOf("Ten Minutes of Stillness", "Milan Kovac"), shown(viewed))
        viewed.performClick()
        assertEquals(listOf(FullScreenActivity::class.java.name, "2", "St1llN3ss02"), played(main))
        pager.currentItem = 0
        assertEquals(0, tabs.selectedTabPosition)

        // Clicks the icon with the given id and returns the class of the activity it started.
        val opened = { id: Int -> home.findViewById<View>(id).performClick(); next(main)!!.component!!.className }
        assertEquals(LoginActivity::class.java.name, opened(R.id.ivLogin))
        // Once logged in, the same login icon opens the wishlist instead of LoginActivity.
        AppUtils.setLogin(app, true, "9000000001", "demo1234")
        assertEquals(WishlistActivity::class.java.name, opened(R.id.ivLogin))
        assertEquals(SearchActivity::class.java.name, opened(R.id.ivSearch))
    }

    @Test
    fun retapShowsThePagesAgain() {
        val main = mainTab(0)
        rows { page<HomeFragment>(main)?.findViewById(R.id.rvnewest) }
        // This taps the bottom bar item that is already selected. The Recent list is then looked
        // up again and must still show Composting Basics first.
        main.findViewById<AHBottomNavigation>(R.id.bottom_navigation).getViewAtPosition(0).performClick()
        assertEquals("Composting Basics", rows { page<HomeFragment>(main)?.findViewById(R.id.rvnewest) }.texts()[0])
    }
}
