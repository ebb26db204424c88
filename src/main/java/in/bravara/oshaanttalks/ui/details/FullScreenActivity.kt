/*
 * Plays one video in an embedded YouTube player beside its title, author and description, and lets
 * the user share it or add it to a wishlist. `onCreate` reads the video id and URL from the intent
 * extras, starts player initialization, lays out the views and fetches the details by a POST
 * request. Once the player is ready, the player reports fullscreen changes back through
 * `onFullscreen`, which stores the flag in `fullscreen` and calls `doLayout`. `doLayout` runs
 * again on every configuration change, so the layout follows both fullscreen state and device
 * orientation.
 */
package `in`.bravara.oshaanttalks.ui.details

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView

import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.models.Details
import `in`.bravara.oshaanttalks.models.Login
import `in`.bravara.oshaanttalks.sync.GsonRequest
import `in`.bravara.oshaanttalks.ui.auth.LoginActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.EELViewUtils
import `in`.bravara.oshaanttalks.utils.PreferenceUtils
import `in`.bravara.oshaanttalks.utils.YouTubeFailureRecoveryActivity

import androidx.core.text.HtmlCompat

class FullScreenActivity : YouTubeFailureRecoveryActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, YouTubePlayer.OnFullscreenListener {

    /**
     * Set only in `onInitializationSuccess`, so the click and checkbox handlers need
     * initialization to have finished before they run.
     */
    private var player: YouTubePlayer? = null

    private var baseLayout: LinearLayout? = null
    private var playerView: YouTubePlayerView? = null
    private var otherViews: View? = null

    /**
     * Mirrors the player's last reported fullscreen state and decides which branch `doLayout`
     * takes.
     */
    private var fullscreen: Boolean = false

    internal lateinit var mmEELViewUtils: EELViewUtils

    lateinit var videoId:String
    var initSuccess:String?=null
    lateinit var videoUrl:String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen)
        mmEELViewUtils = EELViewUtils(
            findViewById<LinearLayout>(R.id.layout),
            findViewById<ScrollView>(R.id.scrollable)
        )

        // Both extras must be present: a null from `start` makes these `!!` throw here in
        // `onCreate`.
        videoId = intent.getStringExtra("vId")!!
        videoUrl = intent.getStringExtra("vUrl")!!

        baseLayout = findViewById<LinearLayout>(R.id.layout)
        playerView = findViewById<YouTubePlayerView>(R.id.player)
        otherViews = findViewById(R.id.other_views)
        findViewById<View>(R.id.btnFullscreen).setOnClickListener(this)
        findViewById<CompoundButton>(R.id.cbLandscapeFullscreen).setOnCheckedChangeListener(this)


        playerView!!.initialize("YOUR_YOUTUBE_API_KEY", this)

        doLayout()

        videoDetails()
        // The favorite button needs a login, and anonymous users are sent to `LoginActivity`
        // instead.
        findViewById<ImageView>(R.id.ivFavorite).setOnClickListener {
           if (AppUtils.isLogin(this)){
               // The request is only queued here, so the restart below does not wait for its
               // reply.
               addToWishList()
               // Restart the screen without animation so it reflects the updated wishlist
               finish()
               overridePendingTransition(0, 0)
               startActivity(intent)
           }else{
               Toast.makeText(this, "Login to add to wishlist", Toast.LENGTH_SHORT).show()
               LoginActivity.start(this)
           }
        }

    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
        this.player = player
        // With the custom-layout flag set, the player leaves resizing to this activity, which does
        // it in `onFullscreen` through `doLayout`.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT)
        player.setOnFullscreenListener(this)
        // A restored player keeps its own state, so the video is cued only on a fresh start.
        if (!wasRestored) {
            player.cueVideo(videoUrl)
        }
    }

    override fun getYouTubePlayerProvider(): YouTubePlayer.Provider {
        return playerView!!
    }

    override fun onClick(v: View) {
        // Toggles relative to the stored flag; the player then reports the new state through
        // `onFullscreen`.
        player!!.setFullscreen(!fullscreen)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Starts from the player's current flags so that only the landscape bit changes and the
        // custom-layout flag stays set.
        var controlFlags = player!!.fullscreenControlFlags
        if (isChecked) {
            // Checked locks the screen to portrait (sensor portrait where the constant below
            // allows it) and makes the player go fullscreen whenever it turns landscape.
            setRequestedOrientation(PORTRAIT_ORIENTATION)
            controlFlags = controlFlags or YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
            // Masking with the inverted constant clears only that one bit.
            controlFlags = controlFlags and YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE.inv()
        }
        player!!.setFullscreenControlFlags(controlFlags)
    }

    private fun doLayout() {
        val playerParams = playerView!!.layoutParams as LinearLayout.LayoutParams
        // In fullscreen the player fills the base layout and the other views are removed with
        // `GONE`, so they take no space.
        if (fullscreen) {
            playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            playerParams.height = LinearLayout.LayoutParams.MATCH_PARENT
            otherViews!!.visibility = View.GONE
        } else {
            otherViews!!.visibility = View.VISIBLE
            val otherViewsParams = otherViews!!.layoutParams
            val orientation = resources.configuration.orientation
            // Landscape places the player and the other views side by side. The player gets width
            // 0 and weight 1, so its width comes from the horizontal layout's leftover space.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                otherViewsParams.width = 0
                playerParams.width = otherViewsParams.width
                playerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                otherViewsParams.height = LinearLayout.LayoutParams.MATCH_PARENT
                playerParams.weight = 1f
                baseLayout!!.orientation = LinearLayout.HORIZONTAL
            } else {
                // Portrait stacks the views vertically. The player has full width and its own
                // content height, and the other views start at height 0.
                otherViewsParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                playerParams.width = otherViewsParams.width
                playerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                playerParams.weight = 0f
                otherViewsParams.height = 0
                baseLayout!!.orientation = LinearLayout.VERTICAL
            }
        }
    }

    override fun onFullscreen(isFullscreen: Boolean) {
        fullscreen = isFullscreen
        doLayout()
    }

    /**
     * Rebuilding the layout here lets a rotation switch between the horizontal and vertical
     * arrangements without recreating the activity.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        doLayout()
    }

    fun videoDetails(){
        // The loading view stays up until either listener below calls `showContentView`.
        mmEELViewUtils.showLoadingView()

        val queue = AppUtils.requestQueue(this)
        val url = AppUtils.API_URL + "GetVideoDetails"
        val params = HashMap<String, String>()
        params["videoid"] = videoId

        val gsonRequest = GsonRequest<Details>(
            Request.Method.POST, url, Details::class.java, params,
            Response.Listener { response ->
                if (response != null) {

                   // The description is rendered as compact HTML; a null description makes this
                   // `!!` throw inside the listener.
                   val des =  HtmlCompat.fromHtml(response.videoDiscription!!,
                        HtmlCompat.FROM_HTML_MODE_COMPACT)
                 findViewById<TextView>(R.id.tvDescription).text=des
                 findViewById<TextView>(R.id.tvTitle).text= response.videoTitle
                 findViewById<TextView>(R.id.text_view_title_tv_show_detail).text = response.auther_name
                    initSuccess=response.videoUrl!!

                    // The share listener is attached only after a successful response, because the
                    // link needs `videoShare` from that response.
                    findViewById<ImageView>(R.id.ivShare).setOnClickListener {
                        val share=Intent()
                        share.action = Intent.ACTION_SEND
                        share.putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v=${response.videoShare}")
                        share.type = "text/plain"
                        startActivity(share)
                    }

                }



                // Runs even when the response is null, so the loading view is dismissed in every
                // success callback.
                mmEELViewUtils.showContentView()
            },
            Response.ErrorListener {
                mmEELViewUtils.showContentView()
                Toast.makeText(this, "something went wrong", Toast.LENGTH_LONG).show()
            })
        queue.add(gsonRequest)
    }
    private fun addToWishList()
    {


        val queue = AppUtils.requestQueue(this)
        val url = AppUtils.API_URL + "WishList"
        val params = HashMap<String, String>()
        params["videoid"]= videoId
        // The wishlist entry is keyed by the stored user id together with the current video id.
        params["userid"]= PreferenceUtils.getUserId(this)

        val gsonRequest = GsonRequest<Login>(
            Request.Method.POST, url, Login::class.java, params,
            Response.Listener { response ->


                if (response!=null){
                    // Shows whatever message the server returns in the `Login` model.
                    Toast.makeText(this, response.message, Toast.LENGTH_LONG).show()
                }


            },
            Response.ErrorListener {
                Toast.makeText(this, "something went wrong", Toast.LENGTH_LONG).show()
            })
        queue.add(gsonRequest)

    }

    companion object {

        /**
         * `SCREEN_ORIENTATION_SENSOR_PORTRAIT` exists only from `GINGERBREAD` on, so older
         * versions fall back to fixed portrait.
         */
        private val PORTRAIT_ORIENTATION = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        /**
         * Passes the id and URL under the keys that `onCreate` reads back with `!!`.
         */
        fun start(context: Context, vId:String?, vUrl:String?) {
            val intent = Intent(context, FullScreenActivity::class.java)
            intent.putExtra("vId",vId)
            intent.putExtra("vUrl",vUrl)
            context.startActivity(intent)
        }
    }
}
