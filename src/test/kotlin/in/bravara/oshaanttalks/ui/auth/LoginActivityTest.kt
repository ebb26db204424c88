/*
 * Drives the login form. Valid credentials finish the screen, open MainActivity and store the
 * login state, user id and name. Empty fields, a rejected password and each kind of server or
 * connection failure show their own toast, and none of them starts a screen.
 */
package `in`.bravara.oshaanttalks.ui.auth

import android.app.Activity
import android.view.View
import android.widget.EditText
import `in`.bravara.oshaanttalks.AppTest
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.MainActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginActivityTest : AppTest() {

    private fun Activity.submit(user: String, password: String) {
        findViewById<EditText>(R.id.etnumber).setText(user)
        findViewById<EditText>(R.id.etPassword).setText(password)
        findViewById<View>(R.id.btnLogin).performClick()
    }

    private fun openLogin() = started { LoginActivity.start(it) }

    @Test
    fun logsInAndOpensMain() {
        val login = openLogin()
        login.submit("9000000001", "demo1234")
        // Finishing is the sign that the answer arrived and was handled; reading next() before
        // that could find nothing.
        until { login.isFinishing }
        assertEquals(MainActivity::class.java.name, next(login)!!.component!!.className)
        assertTrue(AppUtils.isLogin(app))
        assertEquals("1", PreferenceUtils.getUserId(app))
        assertEquals("Demo User", PreferenceUtils.getUsername(app))
    }

    @Test
    fun toastsEmptyFieldsAndFailures() {
        val login = openLogin()
        login.submit("", "")
        assertEquals("enter your username", toast())
        login.submit("9000000001", "")
        assertEquals("enter your password", toast())
        login.submit("9000000001", "wrong")
        until { toast() == "Invalid username or password" }
        // The server now answers 404, then 500, and is finally stopped so the request can't
        // connect. Each case must map to its own toast, including the leading space in its text.
        server.failWith(404)
        login.submit("9000000001", "demo1234")
        until { toast() == " Url Not Found" }
        server.failWith(500)
        login.submit("9000000001", "demo1234")
        until { toast() == " Internal Server Error. Please try again later" }
        // With the server stopped there is no connection at all, which the screen reports as the
        // internet being off.
        server.stop()
        login.submit("9000000001", "demo1234")
        until { toast() == " Turn On Your Internet Connection" }
        assertEquals(null, next(login))
    }
}
