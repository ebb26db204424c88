/*
 * Top-level, process-wide state for the notifications screen: view helper, connectivity receiver
 * with loaded and registered flags, adapter, and notification list.
 */
package `in`.bravara.oshaanttalks.ui.wishlist

import `in`.bravara.oshaanttalks.broadcastreceivers.ConnectivityBroadcastReceiver
import `in`.bravara.oshaanttalks.models.Notification
import `in`.bravara.oshaanttalks.utils.EELViewUtils

lateinit var mmEELViewUtils: EELViewUtils

internal var mConnectivityBroadcastReceiver: ConnectivityBroadcastReceiver? = null

internal var isActivityLoaded = false

internal var isBroadcastReceiverRegistered = false

lateinit var mNotificationAdapter: NotificationAdapter
/**
 * Starts empty.
 */
var ncategory = ArrayList<Notification>()

/**
 * Keys for fragment arguments.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
