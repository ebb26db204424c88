/*
 * Reports whether the active network is connected; ConnectivityBroadcastReceiver asks it on each
 * broadcast.
 */
package `in`.bravara.oshaanttalks.broadcastreceivers

import android.content.Context
import android.net.ConnectivityManager

object NetworkConnection {

    /**
     * A null context counts as not connected.
     */
    fun isConnected(context: Context?): Boolean {
        // No connectivity service or no active network gives false.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo?.isConnected == true
    }
}
