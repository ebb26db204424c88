/*
 * Shows five navigation pages in a view pager that is driven by a bottom navigation bar. When a
 * new tab is picked, the current page is told it will be hidden, the pager jumps with no
 * animation, and the new page is told it will be displayed. Picking the active tab again refreshes
 * that page instead. The adapter records which page the pager last made primary, and the tab
 * listener reads that value to track the visible page. An optional int extra chooses the starting
 * tab, and it defaults to 0 (Home).
 */
package `in`.bravara.oshaanttalks.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.base.BaseActivity
import `in`.bravara.oshaanttalks.ui.base.BaseNavigationFragment
import `in`.bravara.oshaanttalks.ui.blogs.BlogsFragment
import `in`.bravara.oshaanttalks.ui.category.CategoryFragment
import `in`.bravara.oshaanttalks.ui.home.HomeFragment
import `in`.bravara.oshaanttalks.ui.more.MoreFragment
import `in`.bravara.oshaanttalks.ui.wishlist.WishlistFragment
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {

    // This holds the page that last received willBeDisplayed. It stays null until a tab selection
    // finds a primary page in the adapter.
    private var currentFragment: BaseNavigationFragment? = null

    companion object {

        /**
         * This key names the int extra that initUI reads to pick the first tab. When the extra is
         * absent, the Home tab at index 0 is used.
         */
        var ARG_TAB: String = "tab"

        fun start(context: Context) {
            // No tab extra is set here, so the activity opens on tab 0.
            context.startActivity(Intent(context, MainActivity::class.java))
        }
        fun notificationMain(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // NEW_TASK lets a non-activity context launch this activity. Together with CLEAR_TASK,
            // any existing task is cleared, so this instance becomes the new root.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // Tab index 1 selects the notifications page, WishlistFragment, in the adapter's order.
            intent.putExtra(ARG_TAB, 1)
            context.startActivity(intent)
        }



    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        initUI()

    }




    private fun initUI() {
        val adapter = NavigationAdapter(supportFragmentManager)

        // A limit of 4 with five pages keeps every page alive on either side of any selected tab.
        view_pager.offscreenPageLimit = 4

        view_pager.adapter = adapter

        val bottomNavigationAdapter = AHBottomNavigationAdapter(this, R.menu.navigations)
        // Bar positions are passed straight to the pager as page indices. The menu order must
        // therefore match the order in the adapter's fragments list.
        bottomNavigationAdapter.setupWithBottomNavigation(bottom_navigation)

        bottom_navigation.titleState = AHBottomNavigation.TitleState.ALWAYS_HIDE
        bottom_navigation.setBehaviorTranslationEnabled(false)
        bottom_navigation.setInactiveColor(Color.parseColor("#AFAFAF"))
        bottom_navigation.setAccentColor(Color.parseColor("#007ad2"))

        bottom_navigation.setOnTabSelectedListener(object : AHBottomNavigation.OnTabSelectedListener {
            override fun onTabSelected(i: Int, wasSelected: Boolean): Boolean {
                // On the first selection there is no tracked page yet. It is taken from the
                // adapter, and it may still be null if the pager has not set a primary item.
                if (currentFragment == null) {
                    currentFragment = adapter.currentFragment
                }

                // Re-tapping the active tab only refreshes it. The pager does not move.
                if (wasSelected) {
                    currentFragment?.refresh()
                    return true
                }

                if (currentFragment != null) {
                    currentFragment?.willBeHidden()
                }
                view_pager.setCurrentItem(i, false)

                // If no page could be tracked, the incoming page is not notified on this
                // selection.
                if (currentFragment == null) {
                    return true
                }

                // This reads whichever fragment the pager most recently passed to setPrimaryItem.
                currentFragment = adapter.currentFragment
                currentFragment?.willBeDisplayed()
                return true
            }
        })
        // Setting the bar's item fires the listener above, which moves the pager. For example,
        // notificationMain passes 1, so the app opens on WishlistFragment, while start passes
        // nothing and the app opens on HomeFragment.
        bottom_navigation.setCurrentItem(intent.getIntExtra(ARG_TAB, 0))
    }

    // With this behaviour, only the primary page is resumed. The other pages are capped at
    // STARTED.
    inner class NavigationAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * The list order fixes the tab positions: 0 Home, 1 Wishlist, 2 Category, 3 Blogs, 4 More.
         */
        private val fragments: ArrayList<BaseNavigationFragment>

        var currentFragment: BaseNavigationFragment? = null
            private set

        init {

            this.fragments = ArrayList()
            fragments.clear()

            fragments.add(HomeFragment())
            fragments.add(WishlistFragment())
            fragments.add(CategoryFragment())
            fragments.add(BlogsFragment())
            fragments.add(MoreFragment())

        }

        /**
         * Each position returns the same instance that was built in init.
         */
        override fun getItem(position: Int): BaseNavigationFragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
            // The reference check avoids reassigning the field on every call. The cast relies on
            // getItem only ever supplying BaseNavigationFragment items.
            if (currentFragment !== item) {
                this.currentFragment = item as BaseNavigationFragment
            }
            super.setPrimaryItem(container, position, item)
        }
    }


}
