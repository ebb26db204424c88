/*
 * Shows a vertical list of notifications fetched by a GET request to the "GetImages" endpoint, and
 * switches a helper view between loading, content, empty and error states. Loading starts in
 * onViewCreated when the device is connected. Otherwise onResume registers a connectivity receiver
 * that loads once the network returns and then unregisters itself, and onPause unregisters it if
 * it is still registered. The list, adapter, view helper, loaded flag and receiver live at file
 * level, so they outlive any one fragment instance until onDestroy resets the list and flag.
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
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.broadcastreceivers.ConnectivityBroadcastReceiver
import `in`.bravara.oshaanttalks.broadcastreceivers.NetworkConnection
import `in`.bravara.oshaanttalks.models.Notification
import `in`.bravara.oshaanttalks.sync.GsonRequest
import `in`.bravara.oshaanttalks.ui.base.BaseActivity
import `in`.bravara.oshaanttalks.ui.details.FullScreenActivity
import `in`.bravara.oshaanttalks.ui.wishlist.NotificationAdapter
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.EELViewUtils

/**
 * Built anew on each successful response, so reading it before the first response throws
 * UninitializedPropertyAccessException.
 */
lateinit var mNewestAdapter:NotificationAdapter
/**
 * Cleared and refilled in place on each response rather than replaced, so an adapter built on it
 * sees the new items.
 */
var bcategory :ArrayList<Notification> = ArrayList<Notification>()
private const val ID = "id"
/**
 * Set in onViewCreated before any load, because loadNewest and the retry button both use it.
 */
lateinit var mmEELViewUtils: EELViewUtils
/**
 * Once true, onResume neither loads again nor waits for the network. onDestroy clears it with the
 * shared list, so a later instance loads again.
 */
private var isActivityLoaded: Boolean = false
/**
 * Lets onPause unregister the receiver only while it is still registered.
 */
private var isBroadcastReceiverRegistered: Boolean = false
private var mConnectivityBroadcastReceiver: ConnectivityBroadcastReceiver? = null

class NewestTabFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_newest_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mmEELViewUtils = EELViewUtils(
            requireView().findViewById<FrameLayout>(R.id.flLayout),
            requireView().findViewById<LinearLayout>(R.id.container)
        )
        // The retry button calls loadNewest directly, without checking the network or setting
        // isActivityLoaded.
        mmEELViewUtils.setErrorButtonText(View.OnClickListener { loadNewest() })

        val rvLayoutManager = LinearLayoutManager(context)
        rvLayoutManager.orientation = RecyclerView.VERTICAL
        val rvHomeOptions = requireView().findViewById<RecyclerView>(R.id.rvnewest)
        rvHomeOptions.setLayoutManager(rvLayoutManager)
        // Setting the flag here keeps the onResume that follows from starting a second load.
        if (NetworkConnection.isConnected(context)) {
            isActivityLoaded = true
            loadNewest()
        }
    }
    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {

        super.onResume()
        // This covers three cases: already loaded does nothing, not loaded and offline waits for
        // the receiver, and not loaded but online loads now. The last case covers a view created
        // offline whose receiver was unregistered in onPause before the network came back.
        if (!isActivityLoaded && !NetworkConnection.isConnected(context)) {
            Toast.makeText(context, "no network", Toast.LENGTH_SHORT).show()
            // Load once the connection comes back, then stop listening
            mConnectivityBroadcastReceiver =  ConnectivityBroadcastReceiver(object : ConnectivityBroadcastReceiver.ConnectivityReceiverListener{
                override fun onNetworkConnectionConnected() {
                    isActivityLoaded = true
                    loadNewest()
                    // The flag is cleared before unregistering so a later onPause does not
                    // unregister the same receiver again.
                    isBroadcastReceiverRegistered = false
                    (context as BaseActivity).unregisterReceiver(mConnectivityBroadcastReceiver)
                }
            })
            val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            isBroadcastReceiverRegistered = true
            (context as BaseActivity).registerReceiver(mConnectivityBroadcastReceiver, intentFilter)
        } else if (!isActivityLoaded && NetworkConnection.isConnected(context)) {
            isActivityLoaded = true
            loadNewest()
        }
    }

    override fun onPause() {
        super.onPause()
        if (isBroadcastReceiverRegistered) {
            isBroadcastReceiverRegistered = false
            (context as BaseActivity).unregisterReceiver(mConnectivityBroadcastReceiver)
        }
    }

    override fun onDestroy() {

        super.onDestroy()
        // The list is shared and the adapter holds it, so this empties what a later instance would
        // show, and that instance must load it again.
        bcategory.clear()
        isActivityLoaded = false
    }

    /**
     * Shows the loading view, then queues a GET request that expects an array of Notification.
     * Volley delivers the listener and error listener on the main thread.
     */
    private fun loadNewest() {
        mmEELViewUtils.showLoadingView()
        val queue = AppUtils.requestQueue(requireContext())
        val url = AppUtils.API_URL + "GetImages"

        val newrequest: GsonRequest<Array<Notification>> = GsonRequest<Array<Notification>>(Request.Method.GET, url, Array<Notification>::class.java,
            HashMap(),
            Response.Listener<Array<Notification>>{ arr ->
                // An answer that arrives after the view is gone is dropped.
                if (view == null) return@Listener
                if(arr != null){

                    bcategory.clear()
                    bcategory.addAll(arr)
                    // The adapter is rebuilt on each response. A click opens FullScreenActivity
                    // with the item's id and v_url when connected, and shows an alert dialog
                    // otherwise.
                    mNewestAdapter = NotificationAdapter(context!!,bcategory, { category : Notification ->
                        if(AppUtils.isNetworkConnected(context as BaseActivity)){
                            FullScreenActivity.start(context!!, category.id,category.v_url)
                        }else{
                            AppUtils.alertDialog(context as BaseActivity)
                        }
                    })

                    val rvNewestOptions = requireView().findViewById<RecyclerView>(R.id.rvnewest)
                    rvNewestOptions.setAdapter(mNewestAdapter)
                    mNewestAdapter.notifyDataSetChanged()

                    // The content view is shown first and then replaced by the empty view when the
                    // response held no items. For example, a reply of [] leaves bcategory empty.
                    mmEELViewUtils.showContentView()
                    if (bcategory.isEmpty()) {
                        mmEELViewUtils.showEmptyView2()
                    }
                }

            }, Response.ErrorListener { error ->
                if (view == null) return@ErrorListener
                // On failure the error view is shown, whose button loads again. A NetworkError gets
                // the network texts.
                mmEELViewUtils.showErrorView(error is NetworkError)
            })

        // The request runs asynchronously, so loadNewest returns at once with the loading view
        // still showing.
        queue.add(newrequest)
    }

    companion object {
        /**
         * Creates a new instance of this fragment with an empty argument bundle.
         */
        @JvmStatic
        fun newInstance(id: String) =
            NewestTabFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }
}
