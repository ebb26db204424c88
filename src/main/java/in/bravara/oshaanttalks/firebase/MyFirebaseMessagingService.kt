/*
 * Logs each new Firebase registration token and stores it in the top-level token variable, where
 * other code can read it.
 */
package `in`.bravara.oshaanttalks.firebase

import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService

var token :String? = null

class MyFirebaseMessagingService :FirebaseMessagingService() {

    override fun onNewToken(s: String) {
        super.onNewToken(s)
        Log.e("token", "token$s")
        token = s
    }

    companion object {
        var SAJIN :String? = token
    }
}
