/*
 * Turns each incoming broadcast into a callback: onReceive asks NetworkConnection whether the
 * network is up, and calls the listener given at construction only when it is.
 */
package `in`.bravara.oshaanttalks.broadcastreceivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Tells the listener on each broadcast that finds the network connected.
 */
class ConnectivityBroadcastReceiver(private val listener: ConnectivityReceiverListener) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (NetworkConnection.isConnected(context)) {
            listener.onNetworkConnectionConnected()
        }
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionConnected()
    }
}
