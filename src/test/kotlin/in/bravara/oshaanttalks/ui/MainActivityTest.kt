/*
 * Tests MainActivity's bottom navigation and pager. The five tab titles must line up with the five
 * page fragments, and tapping a tab moves the pager to that page. Tapping the tab already shown
 * rebuilds its page. The notification entry point opens on the notifications tab with its list
 * filled from the test server.
 */
package `in`.bravara.oshaanttalks.ui

import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import `in`.bravara.oshaanttalks.AppTest
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.blogs.BlogsFragment
import `in`.bravara.oshaanttalks.ui.category.CategoryFragment
import `in`.bravara.oshaanttalks.ui.home.HomeFragment
import `in`.bravara.oshaanttalks.ui.more.MoreFragment
import `in`.bravara.oshaanttalks.ui.wishlist.WishlistFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test

class MainActivityTest : AppTest() {

    @Test
    fun tabTapSwitchesPageAndRetapRefreshes() {
        val main = started { MainActivity.start(it) }
        val nav = main.findViewById<AHBottomNavigation>(R.id.bottom_navigation)
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        val pages = pager.adapter as FragmentPagerAdapter
        assertEquals(listOf("Home", "Notifications", "Category", "Blogs", "More"),
            (0 until nav.itemsCount).map { nav.getItem(it).getTitle(main) })
        assertEquals(listOf(HomeFragment::class, WishlistFragment::class, CategoryFragment::class,
            BlogsFragment::class, MoreFragment::class), (0 until pages.count).map { pages.getItem(it)::class })
        // The taps jump back and forth across the tabs and end on 2, the category page, where the
        // refresh check below starts.
        for (i in listOf(2, 4, 1, 3, 0, 2)) {
            nav.getViewAtPosition(i).performClick()
            assertEquals(i, pager.currentItem)
        }
        val category = pages.getItem(2)
        // Waiting for four rows makes sure the first load has finished before the old view is
        // captured.
        until { category.requireView().findViewById<RecyclerView>(R.id.rvCategory).adapter?.itemCount == 4 }
        val old = category.view
        // Tapping the current tab again must detach and re-attach the page. Its view is then a new
        // object, and it has to load its four rows again.
        nav.getViewAtPosition(2).performClick()
        assertEquals(2, pager.currentItem)
        assertNotSame(old, category.view)
        until { category.requireView().findViewById<RecyclerView>(R.id.rvCategory).adapter?.itemCount == 4 }
    }

    @Test
    fun notificationMainOpensNotificationsPage() {
        val main = started { MainActivity.notificationMain(it) } as MainActivity
        assertEquals(1, main.findViewById<ViewPager>(R.id.view_pager).currentItem)
        // The pager and the navigation bar must both report index 1, so the two agree on the page
        // shown.
        assertEquals(1, main.findViewById<AHBottomNavigation>(R.id.bottom_navigation).currentItem)
        assertEquals(listOf("Composting Basics", "New gardening series", "Ten Minutes of Stillness", "Welcome",
            "Weekend cooking class"), rows { page<WishlistFragment>(main)?.findViewById(R.id.rvnotification) }.texts())
    }
}
