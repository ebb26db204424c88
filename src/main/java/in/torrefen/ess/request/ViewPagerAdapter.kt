/*
 * Supplies the fragments for a tabbed pager. Position 0 gets a NewestTabFragment, and every other
 * position gets a MostViewedTabFragment. The tab count comes from the constructor.
 */
package `in`.torrefen.ess.request

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import `in`.bravara.oshaanttalks.ui.home.MostViewedTabFragment
import `in`.bravara.oshaanttalks.ui.home.NewestTabFragment

/**
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible tab's fragment reach the resumed
 * state.
 */
internal class ViewPagerAdapter(fm: FragmentManager, internal var mNumOfTabs: Int) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {

        when (position) {
            0 -> return  NewestTabFragment()
            1 -> return MostViewedTabFragment()

            else -> return MostViewedTabFragment()
        }
    }

    override fun getCount(): Int {
        return mNumOfTabs
    }
}
