// Starts the app in its host, Robolectric, as a phone would: the stand-in API server answers, the
// launcher screen opens, and each screen that follows is saved as a PNG and its texts are printed.
// Run: mvn -q test -Dtest=StartApp   (pictures in target/screens/)
package example

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.api.ApiServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private var shown = 0

    @Test
    fun start() {
        val server = ApiServer.start(0)
        server.useAsProxy()
        var screen: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        while (true) {
            show(screen)
            // The let's-start screen waits for a tap before it goes on.
            screen.findViewById<View>(R.id.llSplash)?.performClick()
            settle()
            val next = shadowOf(screen).nextStartedActivity ?: break
            val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            screen = Robolectric.buildActivity(type, next).setup().get()
        }
        server.stop()
    }

    /** Lets timers run and the server's answers arrive. */
    private fun settle() {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    private fun show(screen: Activity) {
        settle()
        val view = screen.window.decorView
        val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(picture))
        val file = File("target/screens/${++shown}-${screen.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== ${screen.javaClass.simpleName}: $file")
        texts(view)
    }

    private fun texts(view: View) {
        if (!view.getGlobalVisibleRect(Rect())) return
        if (view is TextView && view.text.isNotBlank()) println("   ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
    }
}
