package `in`.bravara.oshaanttalks.ui.splash

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import `in`.bravara.oshaanttalks.AppTest
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Tests the screen that the splash opens while logged out. A tap sends the device's Firebase token
 * to the server and opens MainActivity. Offline, the tap shows the no-internet dialog, and a
 * server error shows a toast and leaves the screen in place. letsStart builds SplashActivity, lets
 * one second of main-looper time pass, and opens whatever the splash started; SplashActivityTest
 * shows that this is LetsStartActivity when no login is stored.
 */
class LetsStartActivityTest : AppTest() {

    private fun letsStart(): Activity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // One second of main-looper time lets the splash's delayed start run, the same wait that
        // SplashActivityTest uses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        return open(next(splash)!!).also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun tapPostsTokenThenOpensMain() {
        val start = letsStart()
        start.findViewById<View>(R.id.llSplash).performClick()
        until { shadowOf(start).peekNextStartedActivity() != null }
        // The stub's AddFcm appends the fcm value, or an empty string if it is absent. A single
        // entry equal to the instance token therefore means the token was posted exactly once.
        assertEquals(listOf(FirebaseInstanceId.getInstance().instanceId.result!!.token), server.getFcmTokens())
        assertEquals(MainActivity::class.java.name, next(start)!!.component!!.className)
        assertTrue(start.isFinishing)
    }

    @Test
    fun offlineShowsNoInternetDialog() {
        network(false)
        val start = letsStart()
        // While offline, one dialog is already showing when the screen opens, and the tap adds a
        // second one.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        start.findViewById<View>(R.id.llSplash).performClick()
        assertEquals(2, ShadowDialog.getShownDialogs().size)
        val title = ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)
        assertEquals(start.getString(R.string.no_internet_conn), title.text.toString())
        assertTrue(server.getFcmTokens().isEmpty())
        assertNull(next(start))
    }

    @Test
    fun openedOfflineThenTappedOnlineGoesOn() {
        network(false)
        val start = letsStart()
        network(true)
        start.findViewById<View>(R.id.llSplash).performClick()
        until { shadowOf(start).peekNextStartedActivity() != null }
        // The screen opened offline, and the token the stub records after reconnecting is empty.
        assertEquals(listOf(""), server.getFcmTokens())
        assertEquals(MainActivity::class.java.name, next(start)!!.component!!.className)
    }

    @Test
    fun serverErrorToastsAndStays() {
        val start = letsStart()
        // From here on, the stub answers every request with this status and a body of {}, without
        // adding it to requests.
        server.failWith(500)
        start.findViewById<View>(R.id.llSplash).performClick()
        until { toast() != null }
        assertEquals("something went wrong", toast())
        // Whatever dialog was shown last must be closed after the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertNull(next(start))
    }
}
