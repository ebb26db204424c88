package `in`.bravara.oshaanttalks.ui.category

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import `in`.bravara.oshaanttalks.AppTest
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.MainActivity
import `in`.bravara.oshaanttalks.ui.details.FullScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class CategoryTest : AppTest() {

    private fun rows(find: () -> RecyclerView?): RecyclerView {
        var rv: RecyclerView? = null
        until { rv = find(); (rv?.adapter?.itemCount ?: 0) > 0 }
        rv!!.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv!!.layout(0, 0, 1000, 20000)
        return rv!!
    }

    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView

    private fun RecyclerView.texts(id: Int) =
        (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun gridOpensCategoryVideosWhichPlay() {
        val main = open(Intent(app, MainActivity::class.java).putExtra(MainActivity.ARG_TAB, 2)) as MainActivity
        val grid = rows {
            main.supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().firstOrNull()
                ?.view?.findViewById(R.id.rvCategory)
        }
        assertEquals(listOf("Meditation", "Gardening", "Cooking", "Travel"), grid.texts(R.id.tvCategoryName))

        grid.row(1).performClick()
        val videos: Activity = open(next(main)!!)
        assertEquals("Gardening", videos.findViewById<Toolbar>(R.id.toolbar).title)
        val list = rows { videos.findViewById(R.id.rvcategory) }
        assertEquals(listOf("Growing Tomatoes on a Balcony", "Composting Basics"), list.texts(R.id.tvName))

        list.row(1).performClick()
        val play = next(videos)!!
        assertEquals(FullScreenActivity::class.java.name, play.component!!.className)
        assertEquals("4", play.getStringExtra("vId"))
        assertEquals("C0mp0stBas4", play.getStringExtra("vUrl"))
    }
}
