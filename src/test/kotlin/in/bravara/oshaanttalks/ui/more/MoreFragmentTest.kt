package `in`.bravara.oshaanttalks.ui.more

import android.view.View
import `in`.bravara.oshaanttalks.AppTest
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.ui.auth.LoginActivity
import `in`.bravara.oshaanttalks.ui.wishlist.WishlistActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Opens bottom tab 4 and checks that MoreFragment requests ViewAboutus, shows its content layout
 * and hides the loading view. It also checks that the login icon opens LoginActivity when logged
 * out and WishlistActivity after login.
 */
class MoreFragmentTest : AppTest() {

    @Test
    fun aboutRequestShowsContentAndLoginIconRoutes() {
        val main = mainTab(4)
        var page: View? = null
        // The page is looked up again on each check, because the fragment's view may not exist
        // yet.
        until {
            page = page<MoreFragment>(main)
            "ViewAboutus" in server.requests && page?.findViewById<View>(R.id.llLayout)?.visibility == View.VISIBLE
        }
        assertEquals(View.GONE, (page!!.findViewById<View>(R.id.tvLoadingText1).parent as View).visibility)

        page!!.findViewById<View>(R.id.ivLogin).performClick()
        assertEquals(LoginActivity::class.java.name, next(main)!!.component!!.className)
        AppUtils.setLogin(app, true, "9000000001", "demo1234")
        page!!.findViewById<View>(R.id.ivLogin).performClick()
        assertEquals(WishlistActivity::class.java.name, next(main)!!.component!!.className)
    }
}
