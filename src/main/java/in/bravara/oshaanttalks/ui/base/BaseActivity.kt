/*
 * Base for screens that need a blocking progress dialog and an up arrow that acts like back.
 * showProgress builds the dialog on its first call and reuses it after that.
 */
package `in`.bravara.oshaanttalks.ui.base

import android.app.ProgressDialog
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {

    private var progressDialog: ProgressDialog? = null

    /**
     * Modal and not cancelable; it stays up until hideProgress is called.
     */
    fun showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog!!.setMessage("Loading...")
            progressDialog!!.setCancelable(false)
        }
        progressDialog!!.show()
    }

    fun hideProgress() {
        // Does nothing before the first showProgress, because the dialog is still null.
        progressDialog?.dismiss()
    }

    /**
     * Only shows the arrow; onOptionsItemSelected handles its tap.
     */
    fun enableDisplayHomeAsUp() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
