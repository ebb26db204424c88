package `in`.bravara.oshaanttalks.ui.splash

import android.os.Looper
import `in`.bravara.oshaanttalks.ui.MainActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import java.time.Duration

/**
 * Checks where SplashActivity goes after its one-second wait: LetsStartActivity when logged out,
 * and MainActivity once AppUtils records a login. It uses RobolectricTestRunner without AppTest,
 * so no test server is involved.
 */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private fun nextScreen(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        // Robolectric gives a null nextStartedActivity when nothing was started, which yields a
        // null class name here.
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun routesByLogin() {
        // The order matters: the first check needs no stored login, and the login set next stays
        // for the second.
        assertEquals(LetsStartActivity::class.java.name, nextScreen())
        AppUtils.setLogin(RuntimeEnvironment.getApplication(), true, "u", "p")
        assertEquals(MainActivity::class.java.name, nextScreen())
    }
}
