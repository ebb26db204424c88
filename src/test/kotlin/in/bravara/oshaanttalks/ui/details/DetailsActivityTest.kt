/*
 * Tests the details screen for talk 3. It shows author, title and description, shares the YouTube
 * watch link, and the back key first leaves full screen before closing. Tapping favourite sends a
 * signed-out user to login. For a signed-in user it saves the talk on the server and restarts the
 * screen.
 */
package `in`.bravara.oshaanttalks.ui.details

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import `in`.bravara.oshaanttalks.AppTest
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.auth.LoginActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.URL

class DetailsActivityTest : AppTest() {

    private fun details(): Activity {
        val screen = started { DetailsActivity.start(it, "3") }
        // A non-empty title means the details answer has been applied to the views.
        until { screen.findViewById<TextView>(R.id.tvTitle).text.isNotEmpty() }
        return screen
    }

    @Test
    fun showsTalkAndLeavesFullScreenOnBack() {
        val screen = details()
        assertEquals("Lena Ortiz", screen.findViewById<TextView>(R.id.text_view_title_tv_show_detail).text.toString())
        assertEquals("Growing Tomatoes on a Balcony", screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("Pots, soil and sunlight for small spaces.",
            screen.findViewById<TextView>(R.id.tvDescription).text.toString().trim())

        screen.findViewById<View>(R.id.ivShare).performClick()
        assertEquals("https://www.youtube.com/watch?v=T0mat0Balc3", next(screen)!!.getStringExtra(Intent.EXTRA_TEXT))

        val player = screen.findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        player.enterFullScreen()
        // The first back only leaves full screen, and the screen must stay open.
        screen.onBackPressed()
        assertFalse(player.isFullScreen())
        assertFalse(screen.isFinishing)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun favouriteNeedsLogin() {
        var screen = details()
        screen.findViewById<View>(R.id.ivFavorite).performClick()
        assertEquals("Login to add to wishlist", toast())
        assertEquals(LoginActivity::class.java.name, next(screen)!!.component!!.className)

        // Login state and user id are written straight to preferences, so the second screen opens
        // as user 1 without a login request.
        AppUtils.setLogin(app, true, "9000000001", "demo1234")
        PreferenceUtils.setUserId(app, "1")
        screen = details()
        screen.findViewById<View>(R.id.ivFavorite).performClick()
        assertTrue(screen.isFinishing)
        // The screen replaces itself with a new DetailsActivity.
        assertEquals(DetailsActivity::class.java.name, next(screen)!!.component!!.className)
        until { toast() == "Added to favourites" }
        // Reads user 1's wish list from the server directly, so the test proves talk 3 was stored
        // and not only toasted.
        assertTrue(URL(AppUtils.API_URL + "GetWishList?userid=1").readText().contains("\"vId\":\"3\""))
    }
}
