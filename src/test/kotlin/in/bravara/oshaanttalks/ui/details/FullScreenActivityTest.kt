/*
 * Robolectric tests of the talk player screen, run against the test server. Each test opens talk 1
 * through play, then drives the buttons and checks what each one changes on screen or what intent
 * it starts. play waits until tvTitle is no longer empty, because every later check reads views
 * that the talk's details fill in.
 */
package `in`.bravara.oshaanttalks.ui.details

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.LinearLayout.LayoutParams
import android.widget.TextView
import com.google.android.youtube.player.YouTubePlayerView
import `in`.bravara.oshaanttalks.AppTest
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.auth.LoginActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.URL

class FullScreenActivityTest : AppTest() {

    /** Opens talk 1 as the lists do and waits for its details. */
    private fun play(): Activity {
        // The second argument is the talk id and the third is the video id. This is the same pair
        // that list taps pass as the vId and vUrl extras in the other tests.
        val screen = started { FullScreenActivity.start(it, "1", "Qm4tBr3ath1") }
        until { screen.findViewById<TextView>(R.id.tvTitle).text.isNotEmpty() }
        return screen
    }

    @Test
    fun playsTalk() {
        val screen = play() as FullScreenActivity
        assertEquals("Asha Rao", screen.findViewById<TextView>(R.id.text_view_title_tv_show_detail).text.toString())
        assertEquals("Breathing for Beginners", screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("A gentle start: counting breaths while sitting comfortably.",
            screen.findViewById<TextView>(R.id.tvDescription).text.toString().trim())
        val player = screen.findViewById<YouTubePlayerView>(R.id.player)
        // The player is cued with the bare video id given to start, not with a URL.
        assertEquals("Qm4tBr3ath1", player.cuedVideoId)

        val others = screen.findViewById<View>(R.id.other_views)
        screen.findViewById<View>(R.id.btnFullscreen).performClick()
        assertEquals(View.GONE, others.visibility)
        assertEquals(LayoutParams.MATCH_PARENT, player.layoutParams.height)
        // Leaving fullscreen is driven by calling onFullscreen(false) directly. It must put back
        // both the other views and the WRAP_CONTENT height.
        screen.onFullscreen(false)
        assertEquals(View.VISIBLE, others.visibility)
        assertEquals(LayoutParams.WRAP_CONTENT, player.layoutParams.height)
        screen.findViewById<View>(R.id.cbLandscapeFullscreen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, screen.requestedOrientation)

        screen.findViewById<View>(R.id.ivShare).performClick()
        val share = next(screen)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The share text is the watch URL, built from the video id alone.
        assertEquals("https://www.youtube.com/watch?v=Qm4tBr3ath1", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun favouriteNeedsLogin() {
        // While logged out, the favourite tap only toasts and opens LoginActivity.
        var screen = play()
        screen.findViewById<View>(R.id.ivFavorite).performClick()
        assertEquals("Login to add to wishlist", toast())
        assertEquals(LoginActivity::class.java.name, next(screen)!!.component!!.className)

        // Both the login flag and the user id are set. The stub's WishList looks up userid among
        // its users and answers 404 for an id it lacks.
        AppUtils.setLogin(app, true, "9000000001", "demo1234")
        PreferenceUtils.setUserId(app, "1")
        screen = play()
        screen.findViewById<View>(R.id.ivFavorite).performClick()
        // A successful add finishes this screen and starts it again for the same talk, with vId 1.
        assertTrue(screen.isFinishing)
        val again = next(screen)!!
        assertEquals(FullScreenActivity::class.java.name, again.component!!.className)
        assertEquals("1", again.getStringExtra("vId"))
        until { toast() == "Added to favourites" }
        // The stub's GetWishList rows carry vId as a quoted string, so this match shows talk 1 is
        // stored for user 1.
        assertTrue(URL(AppUtils.API_URL + "GetWishList?userid=1").readText().contains("\"vId\":\"1\""))
    }
}
