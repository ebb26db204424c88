/*
 * Shows the splash layout for one second, then opens MainActivity for a logged-in user (per
 * AppUtils.isLogin) or LetsStartActivity otherwise. It finishes itself in both cases so Back does
 * not return to it.
 */
package `in`.bravara.oshaanttalks.ui.splash

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.MainActivity
import `in`.bravara.oshaanttalks.utils.AppUtils

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The no-limits flag is only applied from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
        // The Handler is created on the main thread, so the routing runs on it after 1000 ms.
        Handler().postDelayed({
            if (AppUtils.isLogin(this@SplashActivity)) {
                MainActivity.start(this)
                finish()
            } else {
                LetsStartActivity.start(this)
                finish()
            }
            finish() }, 1000)
    }
}
