/*
 * Shows one video's details and lets the user share it or add it to a wishlist. onCreate reads the
 * video id from the intent and calls videoDetails, which posts the id to the GetVideoDetails
 * endpoint. On success it fills the title, description and author views, hands the returned
 * videoUrl to the YouTube player and sets up the share button. The favorite icon posts the id and
 * the stored user id to the WishList endpoint, then restarts the screen. youTubePlayerView is
 * looked up in onCreate before any method dereferences it with !!.
 */
package `in`.bravara.oshaanttalks.ui.details

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.text.HtmlCompat
import androidx.appcompat.widget.Toolbar

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.google.android.material.appbar.AppBarLayout
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.models.Details
import `in`.bravara.oshaanttalks.models.Login
import `in`.bravara.oshaanttalks.sync.GsonRequest
import `in`.bravara.oshaanttalks.ui.auth.LoginActivity
import `in`.bravara.oshaanttalks.ui.base.BaseActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.EELViewUtils
import `in`.bravara.oshaanttalks.utils.FullScreenHelper
import `in`.bravara.oshaanttalks.utils.PreferenceUtils

import java.util.HashMap

class DetailsActivity : BaseActivity() {
    lateinit var mAppBarLayout: AppBarLayout
    lateinit var mToolbar: Toolbar
    internal lateinit var mmEELViewUtils: EELViewUtils
    lateinit var videoId: String
    private var youTubePlayerView: YouTubePlayerView? = null
    /**
     * Built at construction with this activity; its enter and exit calls are driven only by the
     * player's full-screen listener.
     */
    private val fullScreenHelper = FullScreenHelper(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)
        // Hides the status bar; onConfigurationChanged applies the same flag again.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        mmEELViewUtils = EELViewUtils(
            findViewById(R.id.flLayout),
            findViewById(R.id.scrollable)
        )

        // The screen must be launched with a non-null "vId" extra, as start puts it; a missing or
        // null extra throws here, before any view work.
        videoId = intent.getStringExtra("vId")!!
        youTubePlayerView = findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        videoDetails()
        // Offline, only a toast is shown; online but logged out, a toast is shown and the login
        // screen opens with no request sent.
        findViewById<ImageView>(R.id.ivFavorite).setOnClickListener(View.OnClickListener {
            if (AppUtils.isNetworkConnected(this@DetailsActivity)) {
                if (AppUtils.isLogin(this)) {
                    addToWishList()
                    // Restart the screen without animation to refresh its state
                    finish()
                    overridePendingTransition(0, 0)
                    // Reuses the same intent, so the restarted screen gets the same "vId" and
                    // loads the details again.
                    startActivity(intent)
                } else {
                    Toast.makeText(this, "Login to add to wishlist", Toast.LENGTH_SHORT).show()
                    LoginActivity.start(this)
                }
            } else {
                Toast.makeText(
                    this,
                    "Kindly Check Your Internet Connection...", Toast.LENGTH_LONG
                ).show()
            }
        })
    }

    override fun onConfigurationChanged(newConfiguration: Configuration) {
        super.onConfigurationChanged(newConfiguration)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun onBackPressed() {
        // Back first leaves full-screen playback and only finishes the screen when the player is
        // already windowed.
        if (youTubePlayerView!!.isFullScreen()) youTubePlayerView!!.exitFullScreen() else super.onBackPressed()
    }

    private fun addFullScreenListenerToPlayer() {
        // Entering full screen locks the activity to landscape, and leaving it locks it to
        // portrait, in both cases before the helper runs.
        youTubePlayerView!!.addFullScreenListener(object : YouTubePlayerFullScreenListener {
            override fun onYouTubePlayerEnterFullScreen() {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                fullScreenHelper.enterFullScreen()
            }

            override fun onYouTubePlayerExitFullScreen() {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                fullScreenHelper.exitFullScreen()
            }
        })
    }

    fun videoDetails() {
        // The loading view stays up until either the success or the error listener swaps back to
        // content.
        mmEELViewUtils.showLoadingView()
        // Each call uses the app's one request queue.
        val requestQueue: RequestQueue = AppUtils.requestQueue(this)
        val FILL_DETAILS = AppUtils.API_URL + "GetVideoDetails"
        val params: MutableMap<String, String> = HashMap()
        params["videoid"] = videoId
        // The response is typed to Details; the body carries only the videoid parameter.
        val requestVIDEO: GsonRequest<Details?> = GsonRequest<Details?>(
            Request.Method.POST,
            FILL_DETAILS,
            Details::class.java,
            params,
            Response.Listener { imageData ->
                if (imageData != null) {
                    // Compact mode renders the server's HTML description with fewer blank lines
                    // between blocks; a null videoDiscription throws here.
                    val styledText = HtmlCompat.fromHtml(
                        imageData.videoDiscription!!,
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                    findViewById<TextView>(R.id.tvDescription).text = styledText
                    findViewById<TextView>(R.id.tvTitle).text = imageData.videoTitle
                    findViewById<TextView>(R.id.text_view_title_tv_show_detail).text =
                        imageData.auther_name
                    // This local shadows the videoId field, so the field keeps the id from the
                    // intent while the player gets the URL from the response.
                    val videoId = imageData.videoUrl!!
                    initYouTubePlayerView(videoId)
                   // The share listener exists only after a successful load; a share builds a
                   // YouTube watch link from videoShare rather than videoUrl.
                   findViewById<ImageView>(R.id.ivShare).setOnClickListener( {
                       val sendIntent: Intent = Intent()
                       sendIntent.setAction(Intent.ACTION_SEND)
                       sendIntent.putExtra(
                           Intent.EXTRA_TEXT,
                            "https://www.youtube.com/watch?v="+imageData.videoShare
                       )
                       sendIntent.setType("text/plain")
                       startActivity(sendIntent)
                   })
                }
                // Content is shown even when the parsed response is null, leaving the views empty.
                mmEELViewUtils.showContentView()
            }, Response.ErrorListener {
                mmEELViewUtils.showContentView()
                Toast.makeText(this, "something went wrong", Toast.LENGTH_LONG).show()
            })
        requestQueue.add(requestVIDEO)
    }

    private fun addToWishList() {
        val requestQueue: RequestQueue = AppUtils.requestQueue(this)
        val FILL_DETAILS = AppUtils.API_URL + "WishList"
        val params: MutableMap<String, String> = HashMap()
        params["videoid"] = videoId
        // Adds the logged-in user's id so the server can tell whose wishlist to change.
        params["userid"] = PreferenceUtils.getUserId(this)
        val requestVIDEO: GsonRequest<Login?> = GsonRequest<Login?>(
            Request.Method.POST,
            FILL_DETAILS,
            Login::class.java,
            params,
            Response.Listener { imageData ->
                if (imageData != null) {
                    // Shows whatever message the server returns; a null response shows nothing.
                    Toast.makeText(
                        this,
                        imageData.message, Toast.LENGTH_LONG
                    ).show()
                }
            }, Response.ErrorListener { Toast.makeText(this, "something went wrong", Toast.LENGTH_LONG).show() })
        requestQueue.add(requestVIDEO)
    }

    internal fun initYouTubePlayerView(videourl: String?) {
        // Registering the view as a lifecycle observer lets it follow the activity's lifecycle;
        // each call adds another observer and listener.
        lifecycle.addObserver(youTubePlayerView!!)
        youTubePlayerView!!.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // cueVideo loads the video at 0 seconds without starting playback, and only once
                // the player reports ready.
                youTubePlayer.cueVideo(videourl!!, 0f)
            }
        })
        addFullScreenListenerToPlayer()
    }

    companion object {
        /**
         * vId may be null here, but onCreate then fails on its !! check.
         */
        fun start(context: Context, vId: String?) {
            val intent = Intent(context, DetailsActivity::class.java)
            intent.putExtra("vId", vId)
            context.startActivity(intent)
        }
    }
}
