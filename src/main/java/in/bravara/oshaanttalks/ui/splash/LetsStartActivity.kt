/*
 * Full-screen start screen that gets this device's Firebase instance-ID token and, when the user
 * taps the splash area while online, posts that token to the AddFcm endpoint and then opens
 * MainActivity. initFirebase fills the token field asynchronously, and setFcm reads it when it
 * builds the request. A tap before the callback returns therefore sends an empty fcm value. Both
 * steps check connectivity first and show the AppUtils alert dialog when offline.
 */
package `in`.bravara.oshaanttalks.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.models.Login
import `in`.bravara.oshaanttalks.sync.GsonRequest
import `in`.bravara.oshaanttalks.ui.MainActivity
import `in`.bravara.oshaanttalks.ui.base.BaseActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import kotlinx.android.synthetic.main.activity_lets_start.*

class LetsStartActivity : BaseActivity() {
    // Set only by the Firebase instance-ID callback; empty until then, or when the fetch failed or
    // the screen opened offline.
    private var token: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The platform requires window features to be requested before setContentView, so this
        // call must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_lets_start)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initFirebase()
        llSplash.setOnClickListener {
            if (AppUtils.isNetworkConnected(this)) {
                setFcm()
            } else {
                AppUtils.alertDialog(this)
            }
        }
    }

    fun initFirebase() {
        if (AppUtils.isNetworkConnected(this)) {
            // The fetch runs asynchronously, so onCreate returns before token is set.
            FirebaseInstanceId.getInstance().instanceId
                    .addOnCompleteListener(OnCompleteListener { task ->
                        if (!task.isSuccessful) {

                            // A failed task leaves token empty.
                            return@OnCompleteListener
                        }

                        // Get new Instance ID token
                        token = task.result!!.token
                    })

        } else {
            AppUtils.alertDialog(this)
        }

    }

    fun setFcm() {
        showProgress()
        val queue = AppUtils.requestQueue(this)
        val url = AppUtils.API_URL + "AddFcm"
        val params = HashMap<String, String>()
        // The value is copied into the map when the request is built, so a token arriving later
        // does not reach this request.
        params["fcm"] = token

        val postRequest: GsonRequest<Login> = GsonRequest(
                Request.Method.POST, url, Login::class.java, params,
                Response.Listener { response ->
                    response?.let {
                        // Only a non-null parsed response moves on to MainActivity and closes this
                        // screen; a null one leaves the user here with the progress hidden.
                        MainActivity.start(this)
                        finish()
                    }
                    hideProgress()
                },
                Response.ErrorListener {
                    hideProgress()
                    // The progress is already hidden above, so a null error leaves the screen idle
                    // with no message.
                    it?.let {
                        Toast.makeText(this, "something went wrong", Toast.LENGTH_LONG).show()


                    }
                }
        )

        queue.add(postRequest)
    }

    companion object {
        /**
         * Plain launch with no extras; onCreate needs none.
         */
        fun start(context: Context) {
            val intent = Intent(context, LetsStartActivity::class.java)
            context.startActivity(intent)
        }
    }
}
