/*
 * Gathers app-wide helpers in one singleton: server base addresses, a shared Volley queue, and the
 * login flag, username and push token kept in the default shared preferences. It also hides the
 * keyboard, shows an offline dialog, checks connectivity and converts bitmaps to bytes and back.
 * Its preference helpers use the same default preferences file as PreferenceUtils, so a
 * PreferenceUtils logout also clears the login flag stored here. The queue is built on the first
 * requestQueue call and reused afterwards.
 */
package `in`.bravara.oshaanttalks.utils

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import `in`.bravara.oshaanttalks.R
import java.io.ByteArrayOutputStream

object AppUtils {
    val API_URL = "http://api.example/admin/Api/"
    val IMAGE_URL = "http://api.example/admin/public/uploads/thumbnail/"


    private val KEY_LOGIN = "login"
    private var requestQueue: RequestQueue? = null
    val regEx ="\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b"
    private val KEY_USERNAME = "username"
    private val KEY_PASSWORD = "password"

    /**
     * One request queue for the whole app, so its dispatcher threads are started once and reused.
     */
    fun requestQueue(context: Context): RequestQueue {
        // Built from the application context, so the cached queue does not hold on to the activity
        // that first asked for it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.applicationContext)
        return requestQueue!!
    }

    /**
     * Returns false until setLogin has stored true.
     */
    fun isLogin(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_LOGIN, false)
    }


    /**
     * Writes the username, removes any stored password entry, then writes the login flag. Each
     * write is committed synchronously, and only the last commit's success is returned.
     */
    fun setLogin(context: Context, login: Boolean, username: String, password: String): Boolean {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_USERNAME, username).commit()
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(KEY_PASSWORD).commit()
        return PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_LOGIN, login).commit()
    }

    private val FIREBASE_FCM = "FIREBASE_FCM"
    fun setFcm(context: Context, id: String) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(FIREBASE_FCM, id).apply()
    }

    /**
     * Returns "0" when setFcm has not stored a token yet.
     */
    fun getFcm(context: Context): String {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(FIREBASE_FCM, "0")!!
    }
    fun hideKeyboard(activity: AppCompatActivity) {
        // Only hide when some view has focus:
        val view = activity.currentFocus
        if (view != null) {
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun alertDialog(activity: AppCompatActivity) {
        // Shows the offline notice with a single OK button whose listener does nothing, so tapping
        // it only closes the dialog.
        AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                .setTitle(R.string.no_internet_conn)
                .setMessage(R.string.no_internet_msg)
                .setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { dialog, which ->
                    // do nothing
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show()

    }

    fun isNetworkConnected(activity: AppCompatActivity): Boolean {
        val cm = activity
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val ni = cm.activeNetworkInfo
        // A network that exists but is not yet connected still counts as offline.
        return ni != null && ni.isConnected
    }

    fun getPictureByteOfArray(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 0 is ignored and the full image is kept.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream)
        return stream.toByteArray()
    }

    /**
     * Turns bytes made by getPictureByteOfArray back into a bitmap.
     */
    fun getBitmapFromByte(image: ByteArray): Bitmap {
        return BitmapFactory
                .decodeByteArray(image, 0, image.size)
    }

}
