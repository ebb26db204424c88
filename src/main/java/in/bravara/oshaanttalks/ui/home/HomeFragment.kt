package `in`.bravara.oshaanttalks.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.auth.LoginActivity
import `in`.bravara.oshaanttalks.ui.base.BaseNavigationFragment
import `in`.bravara.oshaanttalks.ui.search.SearchActivity
import `in`.bravara.oshaanttalks.ui.wishlist.WishlistActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.torrefen.ess.request.ViewPagerAdapter

/**
 * Hosts two tabs, "Recent" and "Most Viewed", and a ViewPager whose pages follow whichever tab is
 * selected.
 */
class HomeFragment : BaseNavigationFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both tabs must be added before the adapter is created, because the adapter is sized from
        // tabCount, which is 2 once these two tabs are in.
        val tabLayout = view.findViewById<TabLayout>(R.id.tab_layout)
        val tabOne = tabLayout.newTab().setText("Recent")
        tabLayout.addTab(tabOne)

        val tabTwo = tabLayout.newTab().setText("Most Viewed")
        tabLayout.addTab(tabTwo)


        tabLayout.tabGravity = TabLayout.GRAVITY_FILL

        val viewpager = view.findViewById<ViewPager>(R.id.pager)

        // The pages are this fragment's children, so they are made anew with its view. The page
        // count passed here must match the number of tabs added above.
        val adapter = ViewPagerAdapter(childFragmentManager, tabLayout.tabCount)
        viewpager.adapter = adapter
        // These two listeners keep tabs and pager in step both ways: a swipe selects the matching
        // tab, and a tab tap moves the pager to that position.
        viewpager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewpager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // Logged-in users go to the wishlist and everyone else to login. The check runs on each
        // tap, so logging in between taps changes where the icon leads.
        requireView().findViewById<ImageView>(R.id.ivLogin).setOnClickListener {
            if (AppUtils.isLogin(context!!)) {
                WishlistActivity.start(context!!)
            } else {
                LoginActivity.start(context!!)
            }

        }

        requireView().findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            SearchActivity.start(context!!)
        }


    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * MostViewedTabFragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment MostViewedTabFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                MostViewedTabFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }
}
