/*
 * Reads a number and a password and posts them to the Login endpoint through GsonRequest, which
 * parses the reply into Login. On success it stores the login state, user id and username, then
 * closes itself and opens MainActivity. On failure it shows either the server's message or an HTTP
 * or network error. The progress indicator goes up before the request, and both listeners take it
 * down.
 */
package `in`.bravara.oshaanttalks.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.android.volley.NetworkError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.models.Login
import `in`.bravara.oshaanttalks.sync.GsonRequest
import `in`.bravara.oshaanttalks.ui.MainActivity
import `in`.bravara.oshaanttalks.ui.base.BaseActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.PreferenceUtils
import java.net.HttpURLConnection
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Connectivity is checked first. An offline tap shows the alert and skips field validation
        // entirely.
        btnLogin.setOnClickListener {

            if (AppUtils.isNetworkConnected(this)) {
                validateLogin()
            } else {
                AppUtils.alertDialog(this)
            }
        }

        btnSignup.setOnClickListener {

            if (AppUtils.isNetworkConnected(this)) {
                RegisterActivity.start(this)
            } else {
                AppUtils.alertDialog(this)
            }

        }

    }

    private fun validateLogin() {

        val number = etnumber.text.toString()
        val password = etPassword.text.toString()

        // Only the first failing check is reported. If both fields are empty, only the username
        // toast appears.
        when {
            number.isEmpty() -> Toast.makeText(this@LoginActivity, "enter your username", Toast.LENGTH_LONG).show()
            password.isEmpty() -> Toast.makeText(this@LoginActivity, "enter your password", Toast.LENGTH_LONG).show()
            else -> setLogin()
        }

    }

    private fun setLogin() {

        // Each listener below calls hideProgress, so the indicator closes whether the request
        // succeeds or fails.
        showProgress()

        // Every login attempt uses the app's one request queue.
        val queue = AppUtils.requestQueue(this)
        // The endpoint is API_URL with "Login" appended.
        val urls = AppUtils.API_URL + "Login"
        val username = etnumber.text.toString()
        val password = etPassword.text.toString()

        val params = HashMap<String, String>()
        params["uname"] = username
        params["password"] = password

        // Volley delivers these callbacks on the main thread, so toasts and UI calls are made
        // directly.
        val gsonRequest = GsonRequest(Request.Method.POST, urls, Login::class.java, params, Response.Listener<Login> { data ->

            if (data != null) {
                // The comparison is with true and false. A null success therefore shows nothing,
                // although the progress indicator is still hidden.
                if (data.success == true) {
                    AppUtils.setLogin(this, true, username, password)
                    // A successful reply must carry both userid and username. The !! throws if
                    // either is null.
                    PreferenceUtils.setUserId(this, data.userid!!)
                    PreferenceUtils.setUsername(this, data.username!!)


                    Toast.makeText(this, data.message, Toast.LENGTH_SHORT).show()


                    // This activity is removed from the back stack, so pressing back from
                    // MainActivity does not return to the login form.
                    finish()
                    MainActivity.start(this)


                } else if (data.success == false) {
                    Toast.makeText(this, data.message, Toast.LENGTH_SHORT).show()
                }

            }

            hideProgress()

        }, Response.ErrorListener { volleyError: VolleyError ->

            hideProgress()

            // Only 404 and 500 have their own messages. Any other status code closes the progress
            // indicator without a toast.
            if (volleyError.networkResponse != null) {

                if (volleyError.networkResponse.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    Toast.makeText(this," Url Not Found", Toast.LENGTH_SHORT).show()
                } else if (volleyError.networkResponse.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    Toast.makeText(this, " Internal Server Error. Please try again later", Toast.LENGTH_SHORT).show()
                }

            } else if (volleyError is NetworkError) {
                // This covers failures that produced no HTTP response, such as a lost connection.
                Toast.makeText(this, " Turn On Your Internet Connection", Toast.LENGTH_SHORT).show()
            }

        })

        // Nothing is sent until the request is added to the queue.
        queue.add(gsonRequest)


    }
}
