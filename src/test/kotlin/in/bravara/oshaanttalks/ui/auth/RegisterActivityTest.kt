/*
 * Tests the register screen. Its location spinner is filled from the server, with a grey "Select
 * Location" placeholder at position 0 whose cid is "0". Sending needs a real location first and
 * then passes to the field checks. A full form logs the user in as id 2 and opens MainActivity.
 * Further cases check that the device's FCM token reaches the server, that opening offline sends
 * no token, and that a failed location load still blocks sending.
 */
package `in`.bravara.oshaanttalks.ui.auth

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.firebase.iid.FirebaseInstanceId
import `in`.bravara.oshaanttalks.AppTest
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.models.Category
import `in`.bravara.oshaanttalks.ui.MainActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RegisterActivityTest : AppTest() {

    /**
     * Fills every text field the form checks; the location is chosen separately through the
     * spinner.
     */
    private fun fill(register: RegisterActivity) =
        mapOf(R.id.etName to "Ravi", R.id.etNumber to "9000000002", R.id.etEmail to "ravi@example.com",
            R.id.etPassword to "pass1234").forEach { (id, text) -> register.findViewById<EditText>(id).setText(text) }

    @Test
    fun registersWithLocationAndFcmToken() {
        val login = started { LoginActivity.start(it) }
        login.findViewById<View>(R.id.btnSignup).performClick()
        val register = open(next(login)!!) as RegisterActivity
        val spinner = register.findViewById<Spinner>(R.id.acsProduct)
        until { spinner.selectedView != null }
        assertEquals(4, spinner.adapter.count)
        assertEquals("0", (spinner.adapter.getItem(0) as Category).cid)
        val hint = spinner.selectedView.findViewById<TextView>(R.id.row)
        assertEquals("Select Location", hint.text.toString())
        assertEquals(ContextCompat.getColor(app, android.R.color.darker_gray), hint.currentTextColor)

        val send = register.findViewById<View>(R.id.btnRegister)
        // Before each send the test waits for selectedProduct to match the spinner, because the
        // send checks read it.
        until { register.selectedProduct == "0" }
        send.performClick()
        assertEquals(" Choose a Location", toast())
        spinner.setSelection(2)
        until { register.selectedProduct == "2" }
        send.performClick()
        // Once a location is chosen, the still empty form fails its field checks next.
        assertEquals("enter your username", toast())

        fill(register)
        send.performClick()
        until { register.isFinishing }
        assertEquals(MainActivity::class.java.name, next(register)!!.component!!.className)
        assertTrue(AppUtils.isLogin(app))
        assertEquals("2", PreferenceUtils.getUserId(app))
        assertEquals("Ravi", PreferenceUtils.getUsername(app))
        // The server must hold exactly one token, the one Firebase gives this device.
        assertEquals(listOf(FirebaseInstanceId.getInstance().instanceId.result!!.token), server.fcmTokens)
    }

    @Test
    fun openedOfflineRegistersWithoutToken() {
        // The network is down while the screen opens and back before sending, so registration
        // succeeds but no token is ever sent.
        network(false)
        val register = started { RegisterActivity.start(it) } as RegisterActivity
        network(true)
        val spinner = register.findViewById<Spinner>(R.id.acsProduct)
        until { spinner.selectedView != null }
        spinner.setSelection(2)
        until { register.selectedProduct == "2" }
        fill(register)
        register.findViewById<View>(R.id.btnRegister).performClick()
        until { register.isFinishing }
        assertTrue(server.fcmTokens.isEmpty())
    }

    @Test
    fun noLocationsAsksForOne() {
        // With every request answering 500 the spinner gets no locations, so even a full form is
        // refused for lacking one.
        server.failWith(500)
        val register = started { RegisterActivity.start(it) } as RegisterActivity
        until { toast() == "something went wrong" }
        fill(register)
        register.findViewById<View>(R.id.btnRegister).performClick()
        assertEquals(" Choose a Location", toast())
    }
}
