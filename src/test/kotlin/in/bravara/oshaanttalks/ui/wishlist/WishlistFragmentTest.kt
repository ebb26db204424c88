package `in`.bravara.oshaanttalks.ui.wishlist

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import `in`.bravara.oshaanttalks.AppTest
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.MainActivity
import `in`.bravara.oshaanttalks.ui.details.FullScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * Tests the MainActivity page on bottom tab 1 that WishlistFragment fills. A row tap plays a talk,
 * opens NotificationActivity or only shows a toast, depending on the row. A details screen shows a
 * title, text and an image loaded through Glide. row starts MainActivity on first use and keeps it
 * in main, and JUnit makes a new test instance per test, so each test gets its own activity.
 */
class WishlistFragmentTest : AppTest() {
    private lateinit var main: MainActivity

    private fun row(i: Int): View {
        if (!::main.isInitialized) main = mainTab(1)
        return rows { page<WishlistFragment>(main)?.findViewById(R.id.rvnotification) }.row(i)
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun rowTapPlaysOpensOrToastsByVideoKind() {
        assertEquals("Composting Basics", text(row(0), R.id.tvName))
        assertEquals("Team", text(row(1), R.id.tvAuther))

        // Row 0 carries talk 4, so the tap plays it with the talk's id and video.
        row(0).performClick()
        val play = next(main)!!
        assertEquals(FullScreenActivity::class.java.name, play.component!!.className)
        assertEquals("4", play.getStringExtra("vId"))
        assertEquals("C0mp0stBas4", play.getStringExtra("vUrl"))

        // Row 1 opens NotificationActivity and passes that row's id, 2, as the id extra.
        row(1).performClick()
        val details = next(main)!!
        assertEquals(NotificationActivity::class.java.name, details.component!!.className)
        assertEquals("2", details.getStringExtra("id"))

        // Row 3 starts nothing, and the toast reports that it has no URL.
        row(3).performClick()
        assertNull(next(main))
        assertEquals("No Url found", toast())
    }

    @Test
    fun detailsShowTitleImageAndDescription() {
        row(4).performClick()
        val details: Activity = open(next(main)!!)
        until { text(details.window.decorView, R.id.tvblogtitle) == "Weekend cooking class" }
        assertEquals("Join the soup-making class on Saturday.", text(details.window.decorView, R.id.tv_more_details))
        // Glide's view targets store their request on the view under this tag id, so a non-null
        // tag shows that a load was started into ivblog.
        assertNotNull(details.findViewById<ImageView>(R.id.ivblog).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))
    }
}
