package `in`.bravara.oshaanttalks.ui.blogs

import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import `in`.bravara.oshaanttalks.ui.auth.LoginActivity
import `in`.bravara.oshaanttalks.ui.base.BaseActivity
import `in`.bravara.oshaanttalks.ui.base.BaseNavigationFragment
import `in`.bravara.oshaanttalks.ui.wishlist.WishlistActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.EELViewUtils

import java.util.HashMap

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
/**
 * These properties are file-level, not per instance, so they outlive any one BlogsFragment; once
 * isActivityLoaded is true, onResume does not start a load. onDestroy clears it with the shared
 * list, so a later instance loads again.
 */
lateinit var blogsAdapter : BlogAdapter
internal var isActivityLoaded = false
internal var isBroadcastReceiverRegistered = false
internal var mConnectivityBroadcastReceiver: ConnectivityBroadcastReceiver? = null
lateinit var mmEELViewUtils:EELViewUtils
var mcategory = ArrayList<Category>()

/**
 * A simple [Fragment] subclass.
 * Use the [BlogsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class BlogsFragment : BaseNavigationFragment() {
    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_blogs, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mmEELViewUtils = EELViewUtils(requireView().findViewById(R.id.flLayout), requireView().findViewById(R.id.container))
        mmEELViewUtils.setErrorButtonText(View.OnClickListener { loadNewest() })


        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL

        requireView().findViewById<RecyclerView>(R.id.rvblogs).layoutManager = layoutManager

        //load network
        if (NetworkConnection.isConnected(context)){
            // Set before loading so the onResume that follows onViewCreated does not send a second
            // request.
            isActivityLoaded = true
            loadNewest()
        }

        requireView().findViewById<ImageView>(R.id.ivLogin).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Logged-in users go to the wishlist; others go to login.
                if (AppUtils.isLogin(context!!)) {
                    WishlistActivity.start(context!!)
                } else {
                    LoginActivity.start(context!!)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // Offline with nothing loaded yet: warn, then wait for a connectivity broadcast to load.
        if (!isActivityLoaded && !NetworkConnection.isConnected(context)){
            //load no network
            Toast.makeText(context,"no network",Toast.LENGTH_SHORT).show()

            // Initialize BroadcastReceiver
            mConnectivityBroadcastReceiver = ConnectivityBroadcastReceiver(object :
                ConnectivityBroadcastReceiver.ConnectivityReceiverListener {
                override fun onNetworkConnectionConnected() {
                    isActivityLoaded = true

                    loadNewest()

                    // Clearing the flag before unregistering keeps onPause from unregistering the
                    // same receiver again, which would throw IllegalArgumentException.
                    isBroadcastReceiverRegistered = false
                    (context as BaseActivity).unregisterReceiver(mConnectivityBroadcastReceiver)

                }
            })

            val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            // onPause reads this flag to unregister exactly once.
            isBroadcastReceiverRegistered = true
            (context as BaseActivity).registerReceiver(mConnectivityBroadcastReceiver, intentFilter)

        }else if (!isActivityLoaded && NetworkConnection.isConnected(context)){
            //load network
            isActivityLoaded = true

            loadNewest()

        }
    }

    override fun onPause() {
        super.onPause()
        // Registration lasts only while resumed; the next onResume registers a new receiver if the
        // list is still unloaded.
        if (isBroadcastReceiverRegistered) {
            isBroadcastReceiverRegistered = false
            (context as BaseActivity).unregisterReceiver(mConnectivityBroadcastReceiver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mcategory != null){
            // Empties the shared list so a later instance does not start with this one's items,
            // and loads them again.
            mcategory.clear()
            isActivityLoaded = false

        }
    }

    private  fun loadNewest() {
        mmEELViewUtils.showLoadingView()

        val queue = AppUtils.requestQueue(requireContext())
        val url = AppUtils.API_URL + "GetImagesBlog"
        val params: MutableMap<String, String> = HashMap()

        queue.add(GsonRequest<Array<Category>>(
            Request.Method.GET, url, Array<Category>::class.java, params, Response.Listener { response ->
                // An answer that arrives after the view is gone is dropped.
                if (view == null) return@Listener
                if (response!= null){
                    // Clearing first makes a repeated load replace the list instead of appending
                    // to it.
                    mcategory.clear()
                    mcategory.addAll(response)

                    blogsAdapter = BlogAdapter(
                        context!!,
                        mcategory,{ category : Category->
                            if (AppUtils.isNetworkConnected(context as BaseActivity)) {
                                BlogDetailsActivity.start(context!!,category.cid)
                            } else{
                                AppUtils.alertDialog(context as BaseActivity)
                            }
                        })

                    requireView().findViewById<RecyclerView>(R.id.rvblogs).adapter = blogsAdapter
                    blogsAdapter.notifyDataSetChanged()

                }

                mmEELViewUtils.showContentView()
                // Shown after the content view, so that an empty list ends on the empty view.
                if (mcategory.isEmpty()){
                    mmEELViewUtils.showEmptyView2()
                }
            }, Response.ErrorListener { error ->
                if (view == null) return@ErrorListener
                // Errors show the error view, whose button loads again. A NetworkError gets the
                // network texts.
                mmEELViewUtils.showErrorView(error is NetworkError)
            })
        )
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment BlogsFragment.
         */
        // TODO: Rename and change types and number of parameters
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            BlogsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
