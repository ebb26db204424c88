/*
 * Shows the signed-in user's favorites, fetched from the server by a POST that carries the stored
 * user id, as a vertical RecyclerView backed by WishlistAdapter. The isActivityLoaded flag makes
 * the list load only once. The load starts in onCreate when the device is online; otherwise it
 * starts in onResume, either at once or from a connectivity receiver when the network comes back.
 * isBroadcastReceiverRegistered tracks that receiver so it is unregistered only while it is
 * registered. mEELViewUtils switches between the loading, content, empty and error views around
 * each request.
 */
package `in`.bravara.oshaanttalks.ui.wishlist

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.Response

import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.broadcastreceivers.ConnectivityBroadcastReceiver
import `in`.bravara.oshaanttalks.broadcastreceivers.NetworkConnection
import `in`.bravara.oshaanttalks.models.Category
import `in`.bravara.oshaanttalks.sync.GsonRequest
import `in`.bravara.oshaanttalks.ui.MainActivity
import `in`.bravara.oshaanttalks.ui.base.BaseActivity
import `in`.bravara.oshaanttalks.ui.details.FullScreenActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.EELViewUtils
import `in`.bravara.oshaanttalks.utils.PreferenceUtils

import kotlinx.android.synthetic.main.activity_wishlist.*

class WishlistActivity : BaseActivity() {

    // The same list object is handed to every new adapter, and the adapter removes deleted items
    // from it directly.
    var wcategory = ArrayList<Category>()
    internal lateinit var mEELViewUtils: EELViewUtils
    lateinit var wishlistAdapter: WishlistAdapter
    // Set just before registering and cleared just before each unregisterReceiver call, so a
    // receiver is unregistered only while it is registered.
    private var isBroadcastReceiverRegistered: Boolean = false
    // Set true as soon as a load starts, so onResume won't fetch again even if that load fails;
    // after a failure only the error view's button retries.
    private var isActivityLoaded: Boolean = false
    private var mConnectivityBroadcastReceiver: ConnectivityBroadcastReceiver? = null

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, WishlistActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wishlist)
        mEELViewUtils =
            EELViewUtils(findViewById<FrameLayout>(R.id.flLayout), findViewById<LinearLayout>(R.id.container))
        // The error view's button runs the whole load again.
        mEELViewUtils.setErrorButtonText(View.OnClickListener { loadNewest() })
        setSupportActionBar(toolbar)
        // The toolbar title set below is shown instead of the default activity title.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.setTitle("My Favorites")
        toolbar.setTitleTextAppearance(this, R.style.RobotoBoldTextAppearance)
        enableDisplayHomeAsUp()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        rvWishlist.layoutManager = layoutManager
        // When offline, nothing loads here; onResume registers a receiver to load later.
        if (NetworkConnection.isConnected(this)) {
            isActivityLoaded = true
            loadNewest()
        }
    }

    override fun onResume() {
        super.onResume()

        // For example, if the activity is opened offline, onCreate skips the load and leaves
        // isActivityLoaded false, so this branch waits for connectivity.
        if (!isActivityLoaded && !NetworkConnection.isConnected(this)) {
            Toast.makeText(this, "no network", Toast.LENGTH_SHORT).show()

            // Load the list once connectivity comes back
            mConnectivityBroadcastReceiver = ConnectivityBroadcastReceiver(
                object : ConnectivityBroadcastReceiver.ConnectivityReceiverListener {
                    // The flag is cleared before the receiver unregisters itself, so onPause won't
                    // unregister it a second time.
                    override fun onNetworkConnectionConnected() {
                        isActivityLoaded = true
                        loadNewest()
                        isBroadcastReceiverRegistered = false
                        unregisterReceiver(mConnectivityBroadcastReceiver)
                    }

                })

            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            isBroadcastReceiverRegistered = true
            registerReceiver(mConnectivityBroadcastReceiver, filter)
            // Returns early so the check below doesn't run while offline.
            return
        }

        // Catches a network that came back while the activity was paused: onPause removed the
        // receiver, so no broadcast would trigger the load.
        if (!isActivityLoaded && NetworkConnection.isConnected(this)) {
            isActivityLoaded = true
            loadNewest()
        }
    }

    override fun onPause() {
        super.onPause()
        // Registration happens in onResume, so it is undone here; if data is still not loaded, the
        // next onResume registers a new receiver.
        if (isBroadcastReceiverRegistered) {
            isBroadcastReceiverRegistered = false
            unregisterReceiver(mConnectivityBroadcastReceiver)
        }
    }

    // Shows the loading view, then queues a POST to GetWishList with the user id. The response is
    // parsed as an array of Category into wcategory.
    private fun loadNewest() {
        mEELViewUtils.showLoadingView()
        val queue = AppUtils.requestQueue(this)
        val url = AppUtils.API_URL + "GetWishList"
        val params: MutableMap<String, String> = HashMap()
        params["userid"] = PreferenceUtils.getUserId(this)
        val stringRequest = GsonRequest<Array<Category>>(
            Request.Method.POST, url, Array<Category>::class.java, params, Response.Listener {
                // A null response skips the refill, leaving the previous items in place.
                it?.let {
                    wcategory.clear()
                    wcategory.addAll(it)

                    // A new adapter is built on each success; a row click opens FullScreenActivity
                    // with the item's vId and v_url when online, and otherwise shows the alert
                    // dialog.
                    wishlistAdapter = WishlistAdapter(this, wcategory, {
                        if (AppUtils.isNetworkConnected(this)) {
                            FullScreenActivity.start(
                                this, it.vId, it.v_url
                            )
                        } else {
                            AppUtils.alertDialog(this)
                        }
                    })
                    rvWishlist.adapter = wishlistAdapter
                    wishlistAdapter.notifyDataSetChanged()
                }
                // The content view is shown even when the response is null. The empty view then
                // replaces it when no items are held. On error the error view is shown, whose
                // button loads again.
                mEELViewUtils.showContentView()
                // Swaps the content view for the empty view when the server returned no items.
                if (wcategory.isNullOrEmpty()) {
                    mEELViewUtils.showEmptyView2()
                }
            }, Response.ErrorListener { error ->
                mEELViewUtils.showErrorView(error is NetworkError)
            })

        queue.add(stringRequest)
    }

    override fun onDestroy() {
        super.onDestroy()
        wcategory?.clear()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Logging out needs a connection; on success it clears the stored login, starts
            // MainActivity and finishes this screen.
            R.id.logout -> {
                if (AppUtils.isNetworkConnected(this)) {
                    PreferenceUtils.logout(this)
                    MainActivity.start(this)
                    finish()
                } else {
                    Toast.makeText(
                        this,
                        "Kindly Check Your Internet Connection...",
                        Toast.LENGTH_LONG
                    ).show()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
