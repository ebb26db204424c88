package `in`.bravara.oshaanttalks.ui.wishlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import `in`.bravara.oshaanttalks.AppTest
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.MainActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL

/**
 * Tests the wishlist screen. Favourites are added straight to the stub server, the list shows
 * them, the remove icon deletes one, and the logout menu clears the login. api posts a form body
 * to the stub on its own port, bypassing any proxy settings, and returns the raw response text;
 * the stub routes on the last path segment only.
 */
class WishlistActivityTest : AppTest() {

    private fun api(name: String, body: String): String =
        (URL("http://127.0.0.1:${server.port}/admin/Api/$name").openConnection(Proxy.NO_PROXY) as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write(body.toByteArray()) }
            inputStream.use { String(it.readBytes()) }
        }

    @Test
    fun listsRemovesAndLogsOut() {
        AppUtils.setLogin(app, true, "9000000001", "demo1234")
        PreferenceUtils.setUserId(app, "1")
        // The stub keeps each user's favourites in insertion order, so adding 4 and then 2 fixes
        // the row order checked below.
        api("WishList", "videoid=4&userid=1")
        api("WishList", "videoid=2&userid=1")
        val list = started { WishlistActivity.start(it) }
        val rv = list.findViewById<RecyclerView>(R.id.rvWishlist)
        until { rv.childCount == 2 }
        assertEquals(listOf("Composting Basics", "Ten Minutes of Stillness"), rv.texts())

        // Removing a favourite starts MainActivity. The list on this screen still drops the row,
        // and the stub no longer holds talk 4 for user 1.
        rv.getChildAt(0).findViewById<View>(R.id.iv_remove).performClick()
        assertEquals(MainActivity::class.java.name, next(list)!!.component!!.className)
        until { toast() == "Removed from favourites" }
        until { rv.texts() == listOf("Ten Minutes of Stillness") }
        assertFalse(api("GetWishList", "userid=1").contains("Composting"))

        shadowOf(list).clickMenuItem(R.id.logout)
        // The logout menu item must clear the stored login and start MainActivity.
        assertFalse(AppUtils.isLogin(app))
        assertEquals(MainActivity::class.java.name, next(list)!!.component!!.className)
    }
}
