/*
 * Tests the blogs tab and the blog details screen it opens. It covers row order and titles, the
 * cid each row passes, and the title, author, date, text and image shown. Sharing must send the
 * blog's link, and a blog without a link must toast instead. The list must load once the network
 * returns after the tab opened offline.
 */
package `in`.bravara.oshaanttalks.ui.blogs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import `in`.bravara.oshaanttalks.AppTest
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric

class BlogsTest : AppTest() {

    /** Opens the blogs tab, taps row [i] and opens the details screen it starts. */
    private fun details(i: Int): Activity {
        val main = mainTab(3)
        // rows waits for the list to fill and then lays it out, so a view holder exists for row i.
        val row = rows { page<BlogsFragment>(main)?.findViewById(R.id.rvblogs) }.row(i)
        assertEquals(listOf("Morning Routines That Last", "Five Herbs for the Windowsill", "Notes from a Quiet Weekend")[i],
            row.findViewById<TextView>(R.id.tvName).text.toString())
        row.performClick()
        val intent = next(main)!!
        // The cid is i + 1, so row 0 opens blog "1".
        assertEquals("${i + 1}", intent.getStringExtra("cid"))
        return open(intent)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun listOpensDetailsWithRenderedTextAndShare() {
        val blog = details(0)
        until { blog.text(R.id.tvblogtitle) == "Morning Routines That Last" }
        assertEquals("Asha Rao", blog.text(R.id.tvblogAutherName))
        assertEquals("2024-02-01", blog.text(R.id.tvblogDate))
        assertEquals("Small habits, kept daily, add up.", blog.text(R.id.tv_more_details).trim())
        // A Glide tag on the image view shows that an image load was started for it.
        assertNotNull(blog.findViewById<ImageView>(R.id.ivblog).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))

        blog.findViewById<View>(R.id.ivShare).performClick()
        val share = next(blog)!!
        // Sharing may go through a chooser, which wraps the send intent in EXTRA_INTENT, so both
        // shapes are accepted.
        val sent = if (share.action == Intent.ACTION_CHOOSER) share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!! else share
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("http://api.example/blog/morning-routines", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun blogWithoutShareUrlToasts() {
        val blog = details(2)
        until { blog.text(R.id.tvblogtitle) == "Notes from a Quiet Weekend" }
        // The toast comes as soon as the details load, before any tap.
        assertEquals(" No Url found to share", toast())
        blog.findViewById<View>(R.id.ivShare).performClick()
        assertNull(next(blog))
    }

    @Test
    fun reopenedOfflineLoadsWhenNetworkReturns() {
        // A first MainActivity loads the blogs and is destroyed. The offline case then starts from
        // a screen opened after an earlier successful load.
        val first = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra(MainActivity.ARG_TAB, 3)).setup()
        rows { page<BlogsFragment>(first.get())?.findViewById(R.id.rvblogs) }
        first.destroy()
        network(false)
        val main = mainTab(3)
        assertEquals("no network", toast())
        // Giving the network back broadcasts the change, and the open tab must then load all three
        // blogs without being reopened.
        network(true)
        assertEquals(3, rows { page<BlogsFragment>(main)?.findViewById(R.id.rvblogs) }.adapter!!.itemCount)
    }
}
