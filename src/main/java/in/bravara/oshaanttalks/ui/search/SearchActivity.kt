/*
 * Lists results fetched by a POST to the Search endpoint and lets the user narrow them from a
 * SearchView in the toolbar. onCreate binds the EELViewUtils state views, sets up the toolbar and
 * RecyclerView, and then calls getClients. getClients shows the loading view, refills the client
 * list from the parsed array and installs a new ContactsAdapter. Query text, both typed and
 * submitted, goes to that adapter's filter. Picking a row opens FullScreenActivity with that row's
 * id and v_url, and the error view's button repeats the layout setup and the request.
 */
package `in`.bravara.oshaanttalks.ui.search

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.Response
import com.bravara.dailyreport.fragment.client.ContactsAdapter

import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.models.Search
import `in`.bravara.oshaanttalks.sync.GsonRequest
import `in`.bravara.oshaanttalks.ui.base.BaseActivity
import `in`.bravara.oshaanttalks.ui.details.FullScreenActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.EELViewUtils

import java.util.ArrayList

class SearchActivity : BaseActivity(), ContactsAdapter.ContactsAdapterListener {
    /**
     * EELViewUtils
     */
    private var mEELViewUtils: EELViewUtils? = null

    private var mAdapter: ContactsAdapter? = null

    private var searchView: SearchView? = null

    /**
     * Backing list handed to every adapter built in getClients; it is cleared and refilled in
     * place for each response.
     */
    var client: ArrayList<Search> = arrayListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        mEELViewUtils = EELViewUtils(
            findViewById(R.id.flLayout),
            findViewById(R.id.container)
        )
        // The retry action reruns the same two steps as onCreate, so a failed load can be repeated
        // without recreating the activity.
        mEELViewUtils?.setErrorButtonText(View.OnClickListener {
            setupProjectsLayout()
            getClients()
        })
        setSupportActionBar(findViewById(R.id.toolbar))
        // The `!!` relies on setSupportActionBar just above having installed the toolbar; the
        // visible title is then set on the Toolbar itself, with its own text appearance.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        this.enableDisplayHomeAsUp()
        findViewById<Toolbar>(R.id.toolbar).title = "Find Your Favorites..."
        findViewById<Toolbar>(R.id.toolbar)
            .setTitleTextAppearance(this, R.style.RobotoBoldTextAppearances)

        setupProjectsLayout()
        getClients()
    }
    /**
     * Builds a new vertical LinearLayoutManager and DefaultItemAnimator on each call, which
     * includes every retry.
     */
    private fun setupProjectsLayout() {
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rv_client)?.layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.rv_client).itemAnimator = DefaultItemAnimator()
    }

    private fun getClients() {

        mEELViewUtils?.showLoadingView()


        val requestQueue = AppUtils.requestQueue(this@SearchActivity)
        val url = AppUtils.API_URL + "Search"

        // The body is parsed as an array of Search, so the endpoint is expected to return a JSON
        // array rather than an object.
        val jsonObjectRequest = GsonRequest(
            Request.Method.POST,
            url,
            Array<Search>::class.java,
            null,
            Response.Listener { response ->
                if (response != null) {
                    client.clear()
                    client.addAll(response.toList())
                    // mAdapter is what the search listeners filter, so filtering only has an
                    // effect once a response has arrived; before that mAdapter is null and their
                    // safe calls do nothing.
                    mAdapter = ContactsAdapter(this, client, this@SearchActivity)
                    findViewById<RecyclerView>(R.id.rv_client).adapter = mAdapter
                    mAdapter!!.notifyDataSetChanged()
                    mEELViewUtils?.showContentView()
                }
                // A response of [] passes the null check above with size 0, so the content view is
                // shown first and then replaced by the empty view.
                if (response.size==0){
                    mEELViewUtils?.showEmptyView()
                }

            },
            Response.ErrorListener { error ->
                mEELViewUtils?.showContentView()
                // A NetworkError with no HTTP response switches to the error view with the network
                // texts; any other failure switches to it with the general ones.
                if (error.networkResponse == null) {
                    if (error is NetworkError) {
                        mEELViewUtils?.showErrorView(true)
                    }
                }
                // A NetworkError that carries a networkResponse matches neither branch and stays
                // on the content view set above.
                if (error !is NetworkError) mEELViewUtils?.showErrorView(false)
            }
        )
        
        
        //Adding the request to the queue
        requestQueue.add(jsonObjectRequest)
    }

    companion object {
        /**
         * SearchActivity Launcher
         * @param context A Valid Context
         */
        fun start(context: Context) {
            val intent = Intent(context, SearchActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        val searchManager = getSystemService(
            Context.SEARCH_SERVICE
        ) as SearchManager
        val searchItem = menu.findItem(R.id.action_search)
         searchView = searchItem.actionView as SearchView
        searchView?.setSearchableInfo(
            searchManager.getSearchableInfo(componentName)
        )
        // Int.MAX_VALUE lifts the width cap, so the expanded SearchView can span the whole
        // toolbar.
        searchView?.maxWidth =  Int.MAX_VALUE

        // listening to search query text change
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {

                // filter recycler view when query submitted
                mAdapter?.getFilter()?.filter(query)
                // Returning false lets the SearchView go on with its default submit handling after
                // the filter has run.
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {

                // filter recycler view when text is changed
                // An empty query shows a toast; the filter then restores the whole list.
                if(TextUtils.isEmpty(query)){
                    //show a toast message when the query is empty.
                    Toast.makeText(this@SearchActivity,
                        "no results found", Toast.LENGTH_SHORT).show()
                }
                // Runs on every text change, including the empty query, so the list tracks each
                // keystroke.
                mAdapter?.getFilter()?.filter(query)

                return false
            }
        })
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The search item expands into its action view, so it is consumed here instead of
            // being passed to the superclass.
            R.id.action_search -> true
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onContactSelected(contact: Search) {
        // Opens the full-screen view for the tapped row, passing its id and v_url.
        FullScreenActivity.start(this, contact.id,contact.v_url)
    }
}
