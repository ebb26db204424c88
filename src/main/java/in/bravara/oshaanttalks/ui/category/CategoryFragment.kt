/*
 * Fetches categories from the server and shows them in a two-column grid, with the loading,
 * content, empty and error states switched through an EELViewUtils wrapper. If the network is up
 * when the view is created, the load starts there. Otherwise onResume registers a connectivity
 * receiver that starts the load once a connection arrives and then unregisters itself.
 * isActivityLoaded keeps a started load from being repeated on later resumes.
 * isBroadcastReceiverRegistered pairs each registration with exactly one unregistration, done
 * either in the receiver's callback or in onPause.
 */
package `in`.bravara.oshaanttalks.ui.category

import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.Response
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.broadcastreceivers.ConnectivityBroadcastReceiver
import `in`.bravara.oshaanttalks.broadcastreceivers.NetworkConnection
import `in`.bravara.oshaanttalks.models.Category
import `in`.bravara.oshaanttalks.sync.GsonRequest
import `in`.bravara.oshaanttalks.ui.auth.LoginActivity
import `in`.bravara.oshaanttalks.ui.base.BaseActivity
import `in`.bravara.oshaanttalks.ui.base.BaseNavigationFragment
import `in`.bravara.oshaanttalks.ui.home.adapters.CategoryAdapter
import `in`.bravara.oshaanttalks.ui.wishlist.WishlistActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.EELViewUtils

/**
 * Argument key under which newInstance stores the id it is given.
 */
private const val ID = "id"

class CategoryFragment : BaseNavigationFragment() {

    private var  mConnectivityBroadcastReceiver: ConnectivityBroadcastReceiver? = null
    /**
     * Set to true as soon as a load is started, so onResume does not send the request a second
     * time.
     */
    private var isActivityLoaded: Boolean = false
    /**
     * True only between registerReceiver and the matching unregisterReceiver, so onPause never
     * unregisters a receiver that is not registered.
     */
    private var isBroadcastReceiverRegistered = false

    /**
     * Rows shown by the adapter. Each non-null response replaces them, and onDestroy empties the
     * list.
     */
    var category: ArrayList<Category> = ArrayList()
    lateinit var mCategoryAdapter: CategoryAdapter

    /**
     * Created in onViewCreated. loadCategory uses it at once, so a load must not start before the
     * view exists.
     */
    internal lateinit var mEELViewUtils: EELViewUtils


    companion object {
        @JvmStatic
        fun newInstance(id: String) =
            CategoryFragment().apply {
                arguments = Bundle().apply {
                    putString(ID, id)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_category,
            container,
            false
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mEELViewUtils = EELViewUtils(
            requireView().findViewById<FrameLayout>(R.id.flLayout),
            requireView().findViewById<LinearLayout>(R.id.llLayout)
        )
        // The error view's button runs the same load again.
        mEELViewUtils.setErrorButtonText(View.OnClickListener { loadCategory() })

        val layoutManager =
            GridLayoutManager(context, 2)
        val recyclerView =
            requireView().findViewById<RecyclerView>(R.id.rvCategory)
        recyclerView.layoutManager =
            layoutManager

        // Loads here only when connected. onResume runs after this and handles the offline start.
        if (NetworkConnection.isConnected(context)) {
            isActivityLoaded = true
            loadCategory()
        }

        requireView().findViewById<ImageView>(R.id.ivLogin).setOnClickListener {
            // Logged-in users open the wishlist. Everyone else is sent to login.
            if (AppUtils.isLogin(context!!)) {
                WishlistActivity.start(context!!)
            } else {
                LoginActivity.start(context!!)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Nothing has been loaded and there is no connection. Example: the screen opens in
        // airplane mode, so no request is sent here. Later the receiver's callback sets the flag,
        // loads, and unregisters the receiver.
        if (!isActivityLoaded && !NetworkConnection.isConnected(context)) {
            Toast.makeText(context, "no network", Toast.LENGTH_SHORT).show()

            mConnectivityBroadcastReceiver =
                ConnectivityBroadcastReceiver(object : ConnectivityBroadcastReceiver.ConnectivityReceiverListener {
                    override fun onNetworkConnectionConnected() {
                        isActivityLoaded = true

                        loadCategory()

                        // The flag is cleared before unregistering, so the following onPause skips
                        // a second unregister.
                        isBroadcastReceiverRegistered = false
                        (context as BaseActivity).unregisterReceiver(mConnectivityBroadcastReceiver)
                    }
                })

            val filter =
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            isBroadcastReceiverRegistered = true
            (context as BaseActivity).registerReceiver(
                mConnectivityBroadcastReceiver,
                filter
            )
        } else if (!isActivityLoaded && NetworkConnection.isConnected(context)) {
            // Reached when onViewCreated found no network but a connection exists by the time of
            // this resume.
            isActivityLoaded = true

            loadCategory()

        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing drops the receiver. If still offline, isActivityLoaded stays false, so the next
        // onResume registers a fresh receiver.
        if (isBroadcastReceiverRegistered) {
            isBroadcastReceiverRegistered = false
            (context as BaseActivity).unregisterReceiver(mConnectivityBroadcastReceiver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        category.clear()
    }


    private fun loadCategory() {

        // The loading view stays up until one of the listeners below swaps it out.
        mEELViewUtils.showLoadingView()

        // Each load call uses the app's one request queue.
        val requestQueue =
            AppUtils.requestQueue(requireContext())
        // Plain GET with no body. The response is parsed straight into an array of Category.
        val url: String = AppUtils.API_URL + "GetCategorys"

        val getRequest = GsonRequest(
            Request.Method.GET,
            url, Array<Category>::class.java,
            null,
            Response.Listener { categorys: Array<Category>? ->
                // An answer that arrives after the view is gone is dropped.
                if (view == null) return@Listener
                // A null body keeps the previous list and adapter, and still falls through to the
                // content or empty view.
                if(categorys != null) {
                    category.clear()
                    category.addAll(categorys)

                    // A new adapter is built on every successful response. Its click handler
                    // checks connectivity at tap time, not at load time.
                    mCategoryAdapter = CategoryAdapter(
                        context!!,
                        category
                    ) { category: Category ->
                        if (AppUtils.isNetworkConnected(context as BaseActivity)) {

                            CategoryVideosActivity.start(
                                context!!,
                                category.cid,
                                category.cname
                            )
                        } else {
                            AppUtils.alertDialog(context as BaseActivity);
                        }
                    }

                    val recyclerView =
                        requireView().findViewById<RecyclerView>(R.id.rvCategory)
                    recyclerView.adapter = mCategoryAdapter
                    mCategoryAdapter.notifyDataSetChanged()
                }
                mEELViewUtils.showContentView()
                // Shown after the content view, so that an empty list ends on the empty view.
                if (category.isEmpty()) {
                    mEELViewUtils.showEmptyView2()
                }
            }, Response.ErrorListener { error ->
                if (view == null) return@ErrorListener
                // A failure shows the error view, whose button loads again. A NetworkError gets the
                // network texts.
                mEELViewUtils.showErrorView(error is NetworkError)
            })
        // The request runs asynchronously, so this method returns while the loading view is still
        // shown.
        requestQueue.add(getRequest)
    }
}
