/*
 * Fetches the most-viewed list from the API with Volley and shows it in a RecyclerView, switching
 * the screen between loading, content, empty and error states through EELViewUtils. onViewCreated
 * sets up the view helper and list, and loads at once if the device is online. onResume otherwise
 * loads, or registers a connectivity receiver that loads when the network returns. onPause
 * unregisters that receiver, and onDestroy resets the shared state. mEELViewUtils must be assigned
 * in onViewCreated before any call to loadNewest, which uses it first.
 */
package `in`.bravara.oshaanttalks.ui.home

import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.broadcastreceivers.ConnectivityBroadcastReceiver
import `in`.bravara.oshaanttalks.broadcastreceivers.NetworkConnection
import `in`.bravara.oshaanttalks.models.Category
import `in`.bravara.oshaanttalks.sync.GsonRequest
import `in`.bravara.oshaanttalks.ui.base.BaseActivity
import `in`.bravara.oshaanttalks.ui.details.FullScreenActivity
import `in`.bravara.oshaanttalks.ui.home.adapters.NewestAdapter
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.EELViewUtils

/**
 * These are file-level, so one copy is shared by every MostViewedTabFragment instance and outlives
 * any single view. Once isActivityLoaded is true, onResume skips the automatic load; onDestroy
 * clears it with the shared list, so a later instance loads again.
 */
lateinit var mMostViewedAdapter: NewestAdapter
var mcategory=ArrayList<Category>();
lateinit var mEELViewUtils: EELViewUtils
private lateinit var mConnectivityBroadcastReceiver: ConnectivityBroadcastReceiver

private var isActivityLoaded = false
/**
 * Records whether the connectivity receiver is registered, so that onPause and the receiver's own
 * callback each unregister it only while it is registered; it is cleared before every unregister.
 */
private var isBroadcastReceiverRegistered = false

class MostViewedTabFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_most_viewed_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Assigned on every new view, so the shared helper always points at the current layout's
        // views rather than those of a destroyed view.
        mEELViewUtils = EELViewUtils(requireView().findViewById<FrameLayout>(R.id.fllayout), requireView().findViewById<LinearLayout>(R.id.container))

        val mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL

        val rvmostviewed = requireView().findViewById<RecyclerView>(R.id.rvmostviewed)
        rvmostviewed.layoutManager = mLayoutManager

        // Setting the flag here stops the second branch of onResume, which runs after this, from
        // sending the same request again.
        if (NetworkConnection.isConnected(context)) {
            isActivityLoaded = true
            loadNewest()


        }

        // The error view's button retries the same request without checking the network first.
        mEELViewUtils.setErrorButtonText(object : View.OnClickListener {
            override fun onClick(v: View) {
                loadNewest()
            }
        })


    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Example: on a first show while offline, the flag is false and there is no connection, so
        // a toast appears and a receiver is registered. When online, the else branch loads. Once
        // loaded, neither branch runs.
        if (!isActivityLoaded && !NetworkConnection.isConnected(context)) {
            Toast.makeText(context, "no network", Toast.LENGTH_SHORT).show()
            // Load as soon as connectivity comes back, then stop listening
            mConnectivityBroadcastReceiver = ConnectivityBroadcastReceiver(object : ConnectivityBroadcastReceiver.ConnectivityReceiverListener {
                // Sets the flag before loading and then unregisters itself, so later connectivity
                // broadcasts no longer reach it.
                override fun onNetworkConnectionConnected() {
                    isActivityLoaded = true
                    loadNewest()
                    isBroadcastReceiverRegistered = false
                    (context as BaseActivity).unregisterReceiver(mConnectivityBroadcastReceiver)

                }
            })
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            // Set before registering so onPause knows to undo the registration.
            isBroadcastReceiverRegistered = true
            (context as BaseActivity).registerReceiver(mConnectivityBroadcastReceiver, filter)
        } else if (!isActivityLoaded && NetworkConnection.isConnected(context)) {
            isActivityLoaded = true
            loadNewest()
        }
    }

    /**
     * If the fragment pauses before connectivity returns, the receiver is dropped here. The next
     * onResume registers a fresh one because isActivityLoaded is still false.
     */
    override fun onPause() {
        super.onPause()
        if (isBroadcastReceiverRegistered) {
            isBroadcastReceiverRegistered = false
            (context as BaseActivity).unregisterReceiver(mConnectivityBroadcastReceiver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mcategory.clear()
        isActivityLoaded = false
    }


    /**
     * Shows the loading view and queues a GET for the most-viewed items, parsed as an array of
     * Category. The listeners run later, after the request completes.
     */
    private fun loadNewest() {
        mEELViewUtils.showLoadingView()

        val requestQueue = AppUtils.requestQueue(requireContext())

        val url = AppUtils.API_URL + "GetImagesMostViewed"
        val clazz = Array<Category>::class.java

        val request = GsonRequest(Request.Method.GET, url, clazz, HashMap(),
                com.android.volley.Response.Listener { response ->
                    // An answer that arrives after the view is gone is dropped.
                    if (view == null) return@Listener
                    if (response != null) {
                        // Clearing before adding replaces the list, so repeated loads or retries
                        // do not duplicate items.
                        mcategory.clear()
                        mcategory.addAll(response)
                        // A new adapter is built for each response. A click opens the full-screen
                        // view with the item's vId and v_url only when the network is up, and
                        // shows an alert dialog otherwise.
                        mMostViewedAdapter = NewestAdapter(context!!, mcategory) { category ->
                            if (AppUtils.isNetworkConnected(context as BaseActivity)) {
                                FullScreenActivity.start(context!!, category.vId, category.v_url)
                            } else {
                                AppUtils.alertDialog(context as BaseActivity)
                            }
                        }
                        val rvmostviewed = requireView().findViewById<RecyclerView>(R.id.rvmostviewed)
                        rvmostviewed.adapter = mMostViewedAdapter
                        mMostViewedAdapter.notifyDataSetChanged()
                        mEELViewUtils.showContentView()

                        // The content view is shown first and is then replaced by the empty view
                        // when the response array had no items.
                        if (mcategory.isEmpty()) {
                            mEELViewUtils.showEmptyView2()
                        }
                    }
                }, Response.ErrorListener { error ->
            if (view == null) return@ErrorListener
            mEELViewUtils.showContentView()
            // Statuses 404 and 500 also show a toast. A NetworkError shows the error view with the
            // network texts, any other failure with the general ones; its button retries.
            if (error.networkResponse != null) {
                if (error.networkResponse.statusCode == 404) {
                    Toast.makeText(context, " Url Not Found", Toast.LENGTH_SHORT).show()
                } else if (error.networkResponse.statusCode == 500) {
                    Toast.makeText(context, " Internal Server Error. Please try again later", Toast.LENGTH_SHORT).show()
                }
            } else if (error is NetworkError) {
                mEELViewUtils.showErrorView(true)
            }
            // Example: a 404 response shows the toast and then, since it is not a NetworkError,
            // the error view with the general texts.
            if (error !is NetworkError) mEELViewUtils.showErrorView(false)
        })
        // Adding the request to the queue starts it, and this method returns without waiting for
        // the result.
        requestQueue.add(request)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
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
