/*
 * Shows one blog post fetched by its id. start puts the id in the "cid" extra, and onCreate reads
 * it and calls blogDetails. blogDetails POSTs the id as "blogid" to the GetBlogDetails endpoint
 * through a GsonRequest parsed into Details. On success the listener fills the title, author,
 * date, image and HTML body, sets up sharing, and then calls showContentView. On error it calls
 * showContentView and shows a toast.
 */
package `in`.bravara.oshaanttalks.ui.blogs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.text.HtmlCompat

import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.Glide

import androidx.appcompat.widget.Toolbar

import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.models.Details
import `in`.bravara.oshaanttalks.sync.GsonRequest
import `in`.bravara.oshaanttalks.ui.base.BaseActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.EELViewUtils

import java.util.HashMap

class BlogDetailsActivity : BaseActivity() {
    internal lateinit var mmEELViewUtils:EELViewUtils
    var blogId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blog_details)

        // This must be built before blogDetails runs, because blogDetails calls showLoadingView on
        // this lateinit field right away.
        mmEELViewUtils = EELViewUtils(findViewById(R.id.flLayout), findViewById(R.id.llLayout))
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        findViewById<Toolbar>(R.id.toolbar).setTitle("Blog Details")

        findViewById<Toolbar>(R.id.toolbar).setTitleTextAppearance(this, R.style.RobotoBoldTextAppearance)

        enableDisplayHomeAsUp()

        // The caller must supply a non-null "cid" extra, because the !! throws when it is missing
        // or null, even though start accepts a nullable cid.
        blogId = intent.getStringExtra("cid")!!
        blogDetails()

    }

    fun blogDetails() {
        mmEELViewUtils.showLoadingView()

        val queue = AppUtils.requestQueue(this)
        val url = AppUtils.API_URL + "GetBlogDetails"

        val params: MutableMap<String, String> = HashMap()
        // This is non-null here only because onCreate sets blogId before calling blogDetails.
        params["blogid"] = blogId!!

        queue.add(GsonRequest<Details>(
            Request.Method.POST, url,  Details::class.java, params,  Response.Listener { response ->
                if (response!=null){
                    findViewById<TextView>(R.id.tvblogtitle).setText(response.title)
                    findViewById<TextView>(R.id.tvblogAutherName).setText(response.auther_name)
                    findViewById<TextView>(R.id.tvblogDate).setText(response.date_created)
                    Glide.with(this@BlogDetailsActivity).load(response.image)
                        .centerCrop()
                        .into(findViewById<ImageView>(R.id.ivblog))

                    val html = response.dscpn
                    // A null dscpn throws at the !!. COMPACT mode puts single line breaks between
                    // block elements.
                    val spannedHtml: Spanned = HtmlCompat.fromHtml(html!!, HtmlCompat.FROM_HTML_MODE_COMPACT)
                    findViewById<TextView>(R.id.tv_more_details).text = spannedHtml

                    // The decision is made once, when the response arrives. With no share value,
                    // the toast shows at load time and the share icon gets no click listener.
                    if (response.share!= null ) {
                        findViewById<ImageView>(R.id.ivShare).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val sendIntent: Intent = Intent().apply {
                                    action = Intent.ACTION_SEND
                                    putExtra(Intent.EXTRA_TEXT, response.share)
                                    type = "text/plain"
                                }

                                startActivity(sendIntent)
                            }
                        })
                    }else{
                        Toast.makeText(this@BlogDetailsActivity," No Url found to share",Toast.LENGTH_SHORT).show()
                    }
                }

                // This runs for a null response too, so the views keep their layout contents.
                mmEELViewUtils.showContentView()

            }, Response.ErrorListener {
                // A failed request leaves the loading state; the text and image views keep their
                // layout contents, and a toast tells of the failure.
                mmEELViewUtils.showContentView()
                Toast.makeText(this, "something went wrong", Toast.LENGTH_LONG).show()
            })
        )

    }

    companion object {
        /**
         * A null cid is accepted here but makes onCreate throw.
         */
        fun start(context: Context, cid: String?) {
            val starter = Intent(context, BlogDetailsActivity::class.java)
            starter.putExtra("cid", cid)

            context.startActivity(starter)
        }
    }
}
