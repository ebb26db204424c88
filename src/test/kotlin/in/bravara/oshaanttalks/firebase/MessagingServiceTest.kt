/*
 * Checks both Firebase messaging services under Robolectric. A bundle shaped like an FCM
 * notification message must post exactly one notification on channel "1". That notification must
 * carry the message's title, body and click action. A token passed to onNewToken must afterwards
 * be readable as token.
 */
package `in`.bravara.oshaanttalks.firebase

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import `in`.bravara.oshaanttalks.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MessagingServiceTest : AppTest() {

    @Test
    fun messageBecomesNotification() {
        val service = Robolectric.buildService(FireBaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "New talk")
            putString("gcm.n.body", "Watch it now")
            putString("gcm.n.click_action", "OPEN_TALK")
        }))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails the test unless exactly one notification was posted.
        val posted = shadowOf(manager).allNotifications.single()
        // The channel must both be named on the notification and exist in the manager; a posted
        // notification alone doesn't prove the channel was created.
        assertEquals("1", posted.channelId)
        assertNotNull(manager.getNotificationChannel("1"))
        assertEquals("New talk", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Watch it now", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The content intent is a PendingIntent whose shadow keeps the intents it wraps, so the
        // last one shows the click action was carried into it.
        assertEquals("OPEN_TALK", shadowOf(posted.contentIntent).savedIntents.last().action)
    }

    @Test
    fun newTokenIsKept() {
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("token-42")
        assertEquals("token-42", token)
    }
}
