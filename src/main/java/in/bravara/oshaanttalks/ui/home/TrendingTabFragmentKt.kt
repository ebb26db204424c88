@file:JvmName("TrendingTabFragmentKt")

package `in`.bravara.oshaanttalks.ui.home

import androidx.appcompat.widget.SearchView

import com.bravara.dailyreport.fragment.client.ContactsAdapter

import `in`.bravara.oshaanttalks.models.Search
import `in`.bravara.oshaanttalks.utils.EELViewUtils

internal const val ARG_PARAM1 = "param1"
internal const val ARG_PARAM2 = "param2"
private var sEELViewUtils: EELViewUtils? = null
/**
 * These are top-level, so one search view, list and adapter are shared by every fragment instance.
 */
var searchView: SearchView? = null
var client: ArrayList<Search> = ArrayList<Search>()
var mAdapter: ContactsAdapter? = null
