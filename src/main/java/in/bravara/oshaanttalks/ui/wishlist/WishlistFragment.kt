/*
 * Shows a list of notifications fetched from the server in a RecyclerView and switches between
 * loading, content, empty and error views. Setup in onViewCreated builds the view helper and
 * layout manager and loads at once when online; onResume loads if nothing has loaded yet, or, when
 * offline, registers a connectivity receiver that loads once the network returns. The
 * isActivityLoaded flag keeps these paths from sending the request twice, and
 * isBroadcastReceiverRegistered makes sure the receiver is unregistered only once, either by its
 * own callback or in onPause. Tapping a row opens a screen chosen by the row's video field.
 */
package `in`.bravara.oshaanttalks.ui.wishlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import android.content.IntentFilter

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
import `in`.bravara.oshaanttalks.ui.auth.LoginActivity
import `in`.bravara.oshaanttalks.ui.base.BaseActivity
import `in`.bravara.oshaanttalks.ui.base.BaseNavigationFragment
import `in`.bravara.oshaanttalks.ui.details.FullScreenActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.EELViewUtils

class WishlistFragment : BaseNavigationFragment() {
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are optional; without them both params stay null.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The helper must exist before loadNewest runs, since that method starts by showing its
        // loading view.
        mmEELViewUtils =
            EELViewUtils(
                this.view!!.findViewById<FrameLayout>(R.id.flLayout),
                this.view!!.findViewById<LinearLayout>(R.id.container)
            )
        // The error view's button repeats the same request.
        mmEELViewUtils.setErrorButtonText(View.OnClickListener { loadNewest() })

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val recyclerView = this.view!!.findViewById<RecyclerView>(R.id.rvnotification)
        recyclerView.layoutManager = layoutManager

        // The flag is set before loading so that onResume, which runs after this, does not send a
        // second request.
        if (NetworkConnection.isConnected(context)) {
            isActivityLoaded = true
            loadNewest()
        }

        // Logged-in users go to the wishlist screen; everyone else is sent to login.
        this.view!!.findViewById<ImageView>(R.id.ivLogin).setOnClickListener {
            if (AppUtils.isLogin(context!!))
                WishlistActivity.start(context!!)
            else
                LoginActivity.start(context!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // Three cases: not loaded and offline shows a toast and waits for the network, not loaded
        // and online loads now, and already loaded does nothing.
        if (!isActivityLoaded && !NetworkConnection.isConnected(context)) {
            Toast.makeText(context, "no network", Toast.LENGTH_SHORT).show()
            // Load once the connection comes back, then stop listening
            mConnectivityBroadcastReceiver = ConnectivityBroadcastReceiver(
                object : ConnectivityBroadcastReceiver.ConnectivityReceiverListener {
                    override fun onNetworkConnectionConnected() {
                        isActivityLoaded = true
                        loadNewest()
                        // The flag is cleared before unregistering so onPause does not try to
                        // unregister the same receiver again.
                        isBroadcastReceiverRegistered = false
                        (context as BaseActivity).unregisterReceiver(
                            mConnectivityBroadcastReceiver
                        )
                    }
                })

            val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
            // Marked so onPause knows to unregister when the fragment leaves the screen before the
            // network returns.
            isBroadcastReceiverRegistered = true
            (context as BaseActivity).registerReceiver(
                mConnectivityBroadcastReceiver,
                intentFilter
            )
        } else if (!isActivityLoaded && NetworkConnection.isConnected(context)) {
            isActivityLoaded = true
            loadNewest()
        }
    }

    override fun onPause() {
        super.onPause()
        // Guarded because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        if (isBroadcastReceiverRegistered) {
            isBroadcastReceiverRegistered = false
            (context as BaseActivity).unregisterReceiver(mConnectivityBroadcastReceiver)
        }
    }

    /**
     * Clears the shared list once the fragment is destroyed, so a later instance loads it again.
     */
    override fun onDestroy() {
        super.onDestroy()
        ncategory?.clear()
        // Resetting the flag lets the next instance load on its first view.
        isActivityLoaded = false
    }

    /**
     * Sends a GET for the notification list and shows the loading view until a listener swaps it
     * for content, empty or error.
     */
    private fun loadNewest() {
        mmEELViewUtils.showLoadingView()
        val queue = AppUtils.requestQueue(requireContext())
        val url: String = AppUtils.API_URL + "NotificationDisplay"
        // The map is empty, so no parameters are sent with the request.
        val params: MutableMap<String, String> = HashMap()
        val jsonObjectRequest =
            GsonRequest(
                Request.Method.GET,
                url,
                Array<Notification>::class.java,
                params,
                Response.Listener<Array<Notification>> { notificationlist ->
                    // An answer that arrives after the view is gone is dropped.
                    if (view == null) return@Listener
                    if (notificationlist != null) {
                        // Clearing first makes a reload replace the list instead of appending to
                        // it; duplicate entries from the server are kept as sent.
                        ncategory.clear()
                        for (category in notificationlist) {
                            ncategory.add(category)
                        }
                        // A new adapter is built on every successful response and bound to the
                        // refilled list.
                        mNotificationAdapter = NotificationAdapter(
                            context!!,
                            ncategory
                        ) { category ->
                            if (AppUtils.isNetworkConnected(context as BaseActivity)) {
                                when (category.video) {
                                    1 -> {
                                        FullScreenActivity.start(
                                            context!!,
                                            category.id,
                                            category.v_url
                                        )
                                    }
                                    2 -> {
                                        NotificationActivity.start(context!!, category.id)
                                    }
                                    else -> {
                                        Toast.makeText(
                                            context,
                                            "No Url found",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            } else {
                                AppUtils.alertDialog(context as BaseActivity)
                            }
                        }
                        view!!.findViewById<RecyclerView>(R.id.rvnotification).adapter =
                            mNotificationAdapter
                        mNotificationAdapter.notifyDataSetChanged()
                        // Content is shown first, so with zero items the empty view below replaces
                        // it.
                        mmEELViewUtils.showContentView()

                        if (ncategory.isEmpty()) {
                            mmEELViewUtils.showEmptyView2()
                        }
                    }
                },
                Response.ErrorListener { error ->
                    if (view == null) return@ErrorListener
                    // A failure shows the error view, whose button loads again. A NetworkError gets
                    // the network texts.
                    mmEELViewUtils.showErrorView(error is NetworkError)
                })
        // The request runs in the background, and Volley delivers the listeners on the main
        // thread, which is why they check that the view still exists.
        queue.add(jsonObjectRequest)
    }

    companion object {
        /**
         * JvmStatic lets Java callers use this as a static factory.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): WishlistFragment {
            val fragment = WishlistFragment()
            val args = Bundle()
            args.putString("param1", param1)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }
    }
}
