/*
 * Shows the fragment_more layout and, once its view exists, posts a request to the ViewAboutus
 * endpoint behind a loading view. It returns to the content view whether that call succeeds or
 * fails. A tap on the ivLogin image opens the wishlist for a logged-in user and the login screen
 * otherwise. The file-level mmEELViewUtils is assigned in onViewCreated, so blogDetails may only
 * run after that assignment.
 */
package `in`.bravara.oshaanttalks.ui.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.android.volley.Request
import com.android.volley.Response

import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.models.Details
import `in`.bravara.oshaanttalks.sync.GsonRequest
import `in`.bravara.oshaanttalks.ui.auth.LoginActivity
import `in`.bravara.oshaanttalks.ui.base.BaseNavigationFragment
import `in`.bravara.oshaanttalks.ui.wishlist.WishlistActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.EELViewUtils

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
/**
 * Top-level, so one instance is shared by every MoreFragment; each onViewCreated replaces it with
 * helpers bound to the newest view, and reading it before the first assignment throws
 * UninitializedPropertyAccessException.
 */
lateinit var mmEELViewUtils: EELViewUtils
/**
 * A simple [Fragment] subclass.
 * Use the [MoreFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MoreFragment : BaseNavigationFragment() {
    private var param1: String? = null
    private var param2: String? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mmEELViewUtils = EELViewUtils(
           requireView().findViewById<FrameLayout>(R.id.flLayout),
            requireView().findViewById<LinearLayout>(R.id.llLayout)
        )
        // Called only after the helper above is set, because blogDetails begins by showing its
        // loading view.
        blogDetails()
         requireView().findViewById<ImageView>(R.id.ivLogin).setOnClickListener {
        // The `!!` throws a NullPointerException if the fragment is no longer attached to a
        // context when the tap arrives.
        context!!.let {context->
            when {
                AppUtils.isLogin(
                    context
                )-> {
                    WishlistActivity.start(context)
                }
                else -> LoginActivity.start(context)
            }
        }
    }
}
    /**
     * Details is the type the JSON body is parsed into; both the success and the error listener
     * switch from the loading view to the content view, so the screen leaves the loading state
     * either way.
     */
    fun blogDetails() {

        mmEELViewUtils.showLoadingView()
        val queue = AppUtils.requestQueue(requireContext())
        val url = AppUtils.API_URL+"ViewAboutus"
        val jsonObjectRequest: GsonRequest<Details> = GsonRequest<Details>(
            Request.Method.POST,
            url,
            Details::class.java,
            null,
            Response.Listener<Details> { details ->
                mmEELViewUtils.showContentView()
            },
            Response.ErrorListener {it ->
                mmEELViewUtils.showContentView()
            }
        )
        queue?.add(jsonObjectRequest)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment MoreFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            MoreFragment().apply {
                // The values go into the fragment's arguments bundle under ARG_PARAM1 and
                // ARG_PARAM2, which the framework keeps when it re-creates the fragment.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
