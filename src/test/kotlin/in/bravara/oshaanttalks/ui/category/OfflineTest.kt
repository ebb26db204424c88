/*
 * Opens a category's video list with no network and checks the recovery. Offline, the screen shows
 * a no-network toast and registers one connectivity receiver. Once the network returns, the list
 * loads two videos and the receiver is gone.
 */
package `in`.bravara.oshaanttalks.ui.category

import androidx.recyclerview.widget.RecyclerView
import `in`.bravara.oshaanttalks.AppTest
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.broadcastreceivers.ConnectivityBroadcastReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OfflineTest : AppTest() {
    /**
     * Counts only the ConnectivityBroadcastReceiver instances still registered with the
     * application.
     */
    private fun receivers() = shadowOf(app).registeredReceivers.count { it.broadcastReceiver is ConnectivityBroadcastReceiver }

    @Test
    fun loadsWhenNetworkReturns() {
        network(false)
        val screen = started { CategoryVideosActivity.start(it, "1", "Meditation") }
        assertEquals("no network", toast())
        assertEquals(1, receivers())

        network(true)
        val list = screen.findViewById<RecyclerView>(R.id.rvcategory)
        until { list.childCount > 0 }
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(0, receivers())
    }
}
