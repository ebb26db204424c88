/*
 * Walks the category tab end to end. The grid shows four categories, and tapping Gardening opens a
 * video list titled Gardening with two talks. Tapping the second talk starts FullScreenActivity
 * with that talk's ids.
 */
package `in`.bravara.oshaanttalks.ui.category

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import `in`.bravara.oshaanttalks.AppTest
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.details.FullScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class CategoryTest : AppTest() {

    @Test
    fun gridOpensCategoryVideosWhichPlay() {
        val main = mainTab(2)
        val grid = rows { page<CategoryFragment>(main)?.findViewById(R.id.rvCategory) }
        assertEquals(listOf("Meditation", "Gardening", "Cooking", "Travel"), grid.texts(R.id.tvCategoryName))

        grid.row(1).performClick()
        val videos: Activity = open(next(main)!!)
        assertEquals("Gardening", videos.findViewById<Toolbar>(R.id.toolbar).title)
        val list = rows { videos.findViewById(R.id.rvcategory) }
        assertEquals(listOf("Growing Tomatoes on a Balcony", "Composting Basics"), list.texts())

        // Row 1 is Composting Basics, so the extras must carry its vId 4 and its vUrl.
        list.row(1).performClick()
        val play = next(videos)!!
        assertEquals(FullScreenActivity::class.java.name, play.component!!.className)
        assertEquals("4", play.getStringExtra("vId"))
        assertEquals("C0mp0stBas4", play.getStringExtra("vUrl"))
    }
}
