package `in`.bravara.oshaanttalks.ui.home

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.bravara.dailyreport.fragment.client.ContactsAdapter

import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.models.Search
import `in`.bravara.oshaanttalks.sync.GsonRequest
import `in`.bravara.oshaanttalks.ui.base.BaseActivity
import `in`.bravara.oshaanttalks.ui.details.FullScreenActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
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

/**
 * A simple [Fragment] subclass.
 * Use the [TrendingTabFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class TrendingTabFragment : Fragment(), ContactsAdapter.ContactsAdapterListener {
    private var param1: String? = null
    private var param2: String? = null
    private var mEELViewUtils: EELViewUtils? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_trending_tab, container, false)
    }

    /**
     * Builds the progress view over flLayout and container, then wires retry before the first
     * load, so a failed first request can already be retried.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // initializing progress view
        mEELViewUtils = EELViewUtils(
            requireView().findViewById<FrameLayout>(R.id.flLayout),
            requireView().findViewById<LinearLayout>(R.id.container)
        )
        // Retry repeats the first-load steps, so a tap reissues the request with a fresh layout
        // manager.
        mEELViewUtils?.setErrorButtonText(View.OnClickListener {
            setupProjectsLayout()
            getClients()
        })
        // The layout manager is set before the request goes out, so the list already has one when
        // the response attaches the adapter.
        setupProjectsLayout()
        getClients()
    }

    private fun setupProjectsLayout() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rv_search).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_search).itemAnimator = DefaultItemAnimator()
    }

    /**
     * Shows the loading view, then POSTs with no body to API_URL + "GetImages" and parses the
     * reply as a Search array.
     */
    private fun getClients() {
        mEELViewUtils?.showLoadingView()
        // Each call uses the app's one request queue.
        val queue = AppUtils.requestQueue(requireContext())
        val url = AppUtils.API_URL + "GetImages"

        val gsonRequest: GsonRequest<Array<Search>> = GsonRequest<Array<Search>>(
            Request.Method.POST,
            url,
            Array<Search>::class.java,
            null,
            Response.Listener { response ->
                // An answer that arrives after the view is gone is dropped.
                if (view == null) return@Listener
                if (response != null) {

                    // Clearing first makes a retry replace the list instead of appending to it.
                    client.clear()
                    client.addAll(response.toList())
                    mAdapter = ContactsAdapter(context!!, client, this)

                    requireView().findViewById<RecyclerView>(R.id.rv_search).adapter = mAdapter
                    mAdapter!!.notifyDataSetChanged()
                    mEELViewUtils?.showContentView()
                }
                // An empty array first shows content, then the empty view, so the empty view is
                // what stays. A null response touches neither view and the loading view stays.
                if (response?.size == 0) {
                    mEELViewUtils?.showEmptyView()
                }
            }, Response.ErrorListener { error: VolleyError ->
                if (view == null) return@ErrorListener
                mEELViewUtils?.showContentView()
                // A NetworkError with no HTTP response shows the error view with the network texts;
                // any other failure shows it with the general ones.
                if (error.networkResponse == null) {
                    if (error is NetworkError) {
                        mEELViewUtils?.showErrorView(true)
                    }
                }
                if (error !is NetworkError) mEELViewUtils?.showErrorView(false)
            })
        queue.add(gsonRequest)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_main, menu)

        super.onCreateOptionsMenu(menu, inflater)
        // The context is cast to BaseActivity, so this fragment must be hosted by one.
        val searchManager = (context as BaseActivity).getSystemService(
            Context.SEARCH_SERVICE) as SearchManager

        searchView = menu.findItem(R.id.action_search).actionView as SearchView

        searchView?.setSearchableInfo(searchManager.getSearchableInfo((context as BaseActivity).componentName))

        // Integer.MAX_VALUE lets the expanded search field take the full toolbar width.
        searchView?.maxWidth = Integer.MAX_VALUE
        searchView?.setOnQueryTextListener(object: SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String): Boolean {

                mAdapter?.filter?.filter(query)
                // Returning false leaves the default submit action to the SearchView.
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {

                // An empty query shows a toast; the filter then restores the whole list.
                if (TextUtils.isEmpty(query)) {
                    (Toast.makeText(context, "no results found", Toast.LENGTH_SHORT)).show()
                }
                mAdapter?.filter?.filter(query)
                return false

            }
        })
    }

    override fun onContactSelected(contact: Search) {
        FullScreenActivity.start(context!!, contact.id, contact.v_url)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Consuming the search item stops it from reaching super; the action view handles
            // expansion.
            R.id.action_search -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment TrendingTabFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            TrendingTabFragment().apply {
                // Values are stored under ARG_PARAM1 and ARG_PARAM2.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
