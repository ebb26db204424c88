/*
 * Shows the details of one notification. It reads the id extra set by start, posts that id to
 * GetNotificationDetails, and fills the title, image and description views from the Details
 * response. A failed request only shows a toast.
 */
package `in`.bravara.oshaanttalks.ui.wishlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.Glide
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.models.Details
import `in`.bravara.oshaanttalks.sync.GsonRequest
import `in`.bravara.oshaanttalks.ui.base.BaseActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import kotlinx.android.synthetic.main.activity_notification.*

class NotificationActivity : BaseActivity() {
    var notiId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        // The id extra is required: when it is missing or null, this line throws and the screen
        // never loads.
        notiId = intent.getStringExtra("id")!!
        setSupportActionBar(toolbar)

        // The action bar's own title is hidden, so the fixed title is shown through the toolbar
        // instead.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.title = "Notification Details"
        toolbar.setTitleTextAppearance(this, R.style.RobotoBoldTextAppearance)
        enableDisplayHomeAsUp()
        blogDetails()
    }

    fun blogDetails() {
        val queue = AppUtils.requestQueue(this)
        val url = AppUtils.API_URL + "GetNotificationDetails"
        val params: MutableMap<String, String> = HashMap()
        // The non-null id from onCreate is sent under the key notificationid.
        params["notificationid"] = notiId!!
        val postRequest: GsonRequest<Details> = GsonRequest(
                Request.Method.POST, url, Details::class.java, params,
                Response.Listener { response ->
                    if (response != null) {
                        tvblogtitle.setText(response.title)
                        // Glide loads the image asynchronously and scales it with centerCrop to
                        // fill ivblog.
                        Glide.with(this).load(response.image).centerCrop().into(ivblog)
                        tv_more_details.setText(response.dscpn)
                    }
                },
                Response.ErrorListener {
                    Toast.makeText(this, "something went wrong", Toast.LENGTH_LONG).show()
                }

        )

        queue.add(postRequest)

    }

    companion object{
        /**
         * The id goes under the key "id", which onCreate reads back; a null id is accepted here
         * but fails in onCreate.
         */
        fun start(context: Context,id: String? ) {
            val intent = Intent(context, NotificationActivity::class.java)
            intent.putExtra("id",id)
            context.startActivity(intent)
        }
    }
}
