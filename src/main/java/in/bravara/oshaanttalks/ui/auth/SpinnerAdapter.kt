/*
 * Adapts a list of Category items for a spinner, showing each item's cname. The closed spinner
 * uses spinner_row through FirstRow and greys out position 0 as a hint. Dropdown rows use
 * item_spinner through getCustomView. Both build a new row on every call and read labels from the
 * list passed in at construction, which is the same list the adapter was given.
 */
package `in`.bravara.oshaanttalks.ui.auth

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.models.Category

open class SpinnerAdapter (context: Context, itemList: ArrayList<Category>) :
    ArrayAdapter<Category>(context, R.layout.item_spinner, itemList) {
    /**
     * These fields have no initial values because the init block at the bottom assigns all three
     * before any view is requested.
     */
    internal var context: Context
    internal var list: ArrayList<Category>
    internal var inflater: LayoutInflater
    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        return getCustomView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        return FirstRow(position, convertView, parent)

    }
    fun FirstRow(position: Int, convertView: View?, parent: ViewGroup): View {
        // Rows are inflated fresh instead of reusing convertView, so a recycled position-0 row can
        // never leave its grey text on another entry.
        val row: View = inflater.inflate(R.layout.spinner_row, parent, false)
        val label: TextView = row.findViewById(R.id.row)
        label.setText(list.get(position).cname)
        // the first entry is shown greyed out as a hint
        if(position == 0)label.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));

        return row
    }



    /**
     * Dropdown rows are not greyed, so position 0 looks like a normal choice once the list is
     * open.
     */
    fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row: View = inflater.inflate(R.layout.item_spinner, parent, false)
        val label: TextView = row.findViewById(R.id.tvItem)
        label.setText(list.get(position).cname)

        return row
    }

    /**
     * Gets the inflater from the constructor's context and keeps references to the context and the
     * list for the row builders.
     */
    init {

        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        list = itemList
        this.context = context
    }
}
