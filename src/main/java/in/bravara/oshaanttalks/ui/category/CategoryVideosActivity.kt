/*
 * Shows the videos of one category in a vertical list, with loading, empty and error views around
 * it. The category id and title arrive as intent extras, which start sets and onCreate reads.
 * loadCategory posts the id to the API and fills the shared category list behind a new adapter. If
 * the device is offline when the screen opens, onResume registers a connectivity receiver that
 * loads once the network returns and then unregisters itself. onPause also removes that receiver,
 * and isActivityLoaded keeps these automatic paths from requesting more than once.
 */
package `in`.bravara.oshaanttalks.ui.category

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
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
import `in`.bravara.oshaanttalks.ui.base.BaseActivity
import `in`.bravara.oshaanttalks.ui.details.FullScreenActivity
import `in`.bravara.oshaanttalks.ui.home.adapters.NewestAdapter
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.EELViewUtils

import java.util.HashMap

class CategoryVideosActivity : BaseActivity() {


    /**
     * Read from the "id" extra; loadCategory asserts it non-null, so a missing extra throws when
     * the request is built.
     */
    var catId: String? = null
    var title: String? = null
    lateinit var mNewestAdapter: NewestAdapter
    /**
     * Set true just before each automatic load, so the onResume that follows onCreate does not
     * request a second time.
     */
    private var isActivityLoaded = false
    /**
     * Tracks whether the receiver is registered, so onPause and the callback only unregister it
     * when it is.
     */
    private var isBroadcastReceiverRegistered = false
    private var mConnectivityBroadcastReceiver: ConnectivityBroadcastReceiver? = null
    /**
     * Given to each new adapter; each successful response clears and refills it.
     */
    var category :ArrayList<Category> = ArrayList()
    internal lateinit var mEELViewUtils: EELViewUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_videos)

        this.mEELViewUtils = EELViewUtils(
            findViewById<FrameLayout>(R.id.flLayout),
            findViewById<LinearLayout>(R.id.container)
        )
        // The error view's button runs the same load again.
        mEELViewUtils.setErrorButtonText(View.OnClickListener { loadCategory() })

        catId = intent.getStringExtra("id")
        title = intent.getStringExtra("title")

        setSupportActionBar(findViewById(R.id.toolbar))
        // The default action bar title is hidden and the toolbar's own title is set instead.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        findViewById<Toolbar>(R.id.toolbar).title = title
        findViewById<Toolbar>(R.id.toolbar).setTitleTextAppearance(this, R.style.RobotoBoldTextAppearance)
        enableDisplayHomeAsUp()
        val llm = LinearLayoutManager(this)
        llm.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rvcategory).layoutManager = llm

        // Only the online case loads here; the offline case is handled by onResume, which runs
        // after onCreate.
        if (NetworkConnection.isConnected(this)) {

            isActivityLoaded = true
            loadCategory()
        }

    }

    override fun onResume() {
        super.onResume()
        // Example: opened offline, onCreate skips loading, so this branch shows a toast and waits
        // for CONNECTIVITY_ACTION broadcasts.
        if (!isActivityLoaded && !NetworkConnection.isConnected(this)) {
            Toast.makeText(this, "no network", Toast.LENGTH_SHORT).show()

            // Load once connectivity comes back, then stop listening
            mConnectivityBroadcastReceiver =
                ConnectivityBroadcastReceiver(object : ConnectivityBroadcastReceiver.ConnectivityReceiverListener {
                    override fun onNetworkConnectionConnected() {
                        isActivityLoaded = true
                        loadCategory()
                        // The flag is cleared first so a later onPause does not unregister the
                        // same receiver again.
                        isBroadcastReceiverRegistered = false
                        unregisterReceiver(mConnectivityBroadcastReceiver)
                    }
                })

            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            isBroadcastReceiverRegistered = true
            this.registerReceiver(mConnectivityBroadcastReceiver, filter)


        } else if (!isActivityLoaded && NetworkConnection.isConnected(this)) {
            // Covers a screen that opened offline and is back online by the time it resumes, for
            // example after its receiver was removed in onPause.
            isActivityLoaded = true

            loadCategory()
        }
    }

    override fun onPause() {
        super.onPause()
        // If still offline at the next onResume, isActivityLoaded is still false, so a fresh
        // receiver is registered.
        if (isBroadcastReceiverRegistered) {
            isBroadcastReceiverRegistered = false
            unregisterReceiver(mConnectivityBroadcastReceiver)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
            category.clear()
    }

    private fun loadCategory() {
        mEELViewUtils.showLoadingView()
        val requestQueue = AppUtils.requestQueue(this)
        val url: String = AppUtils.API_URL + "GetVideoById"
        val params = HashMap<String, String>()
        params["catid"] = catId!!
        val mRequest = GsonRequest(
            Request.Method.POST, url,
            Array<Category>::class.java ,
            params,
            Response.Listener{ response ->
                if (response != null) {
                    category.clear()
                    category.addAll(response.toList())
                    // A new adapter is built on every response; a tap opens the full-screen player
                    // only while connected and shows a dialog otherwise.
                    mNewestAdapter = NewestAdapter(this, category) { vid ->
                        if (AppUtils.isNetworkConnected(this)) {
                            FullScreenActivity.start(this, vid.vId, vid.v_url)
                        } else {
                            AppUtils.alertDialog(this)
                        }
                    }
                    findViewById<RecyclerView>(R.id.rvcategory).adapter = mNewestAdapter
                    mNewestAdapter.notifyDataSetChanged()
                }
                mEELViewUtils.showContentView()
                // Shown after the content view, so that an empty list ends on the empty view.
                if (category.isEmpty()) {
                    mEELViewUtils.showEmptyView2()
                }
            },
            Response.ErrorListener { error ->
                // A failure shows the error view, whose button loads again. A NetworkError gets the
                // network texts.
                mEELViewUtils.showErrorView(error is NetworkError)
            })

        // The request runs asynchronously; the listeners above update the views when it finishes.
        requestQueue.add(mRequest)


    }



companion object {
    /**
     * The values go into the "id" and "title" extras that onCreate reads; either may be null.
     */
    fun start(context: Context, cid: String?, title: String?) {
        val starter = Intent(context, CategoryVideosActivity::class.java)
        starter.putExtra("id",cid)
        starter.putExtra("title",title)
        context.startActivity(starter)
    }
}

}
