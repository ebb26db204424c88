/*
 * Turns each incoming Firebase notification message into a system notification whose tap opens the
 * activity named by the message's click action. The title and body come from the message's
 * notification payload, and the tap intent is wrapped with its parent stack in a PendingIntent.
 * The notification is posted on channel "1", which is created first on Android 8 and later. A
 * companion counter supplies the notification ID and is incremented after each post, so successive
 * messages show as separate notifications instead of replacing one another.
 */
package `in`.bravara.oshaanttalks.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import `in`.bravara.oshaanttalks.R

class FireBaseMessagingService() : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val CHANNEL_ID = "1"
        val click_action =
            remoteMessage.notification!!.clickAction //get click_action from Firebase notification message
        val title = remoteMessage.notification!!.title
        val message = remoteMessage.notification!!.body
        val notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val intent: Intent
        // The click action string becomes the intent action, so the system resolves it to the
        // activity that declares that action; CLEAR_TOP removes activities above an existing
        // instance of it.
        intent = Intent(click_action)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        val stackBuilder = TaskStackBuilder.create(this)
        stackBuilder.addNextIntentWithParentStack(intent)
        val pendingIntent =
            stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        val notificationBuilder = NotificationCompat.Builder(this,CHANNEL_ID)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.ic_notify
                )
            )
            .setSmallIcon(R.drawable.ic_notify)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(notificationSound)
        notificationBuilder.setContentIntent(pendingIntent)
        val mNotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Since Android 8 a notification posted to a channel that does not exist is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling this on every message is allowed; for a channel that already exists it only
            // updates the name.
            mNotificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        // count starts at 0 in each process, so notification IDs begin again at 0 after the app
        // process restarts.
        mNotificationManager.notify(count /* ID of notification */, notificationBuilder.build())
        count++
    }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
        private var count = 0
    }
}
