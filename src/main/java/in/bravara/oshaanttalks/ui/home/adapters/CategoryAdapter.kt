/*
 * Shows a list of Category entries as rows. Each holder inflates list_item_category, and on every
 * bind gets the item at its position. It then writes the name, loads the image with Glide and
 * sends a row click back to the caller's listener. The adapter reads the caller's list by
 * reference, so the caller must notify it after changing that list.
 */
package `in`.bravara.oshaanttalks.ui.home.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.models.Category

class CategoryAdapter(private val context: Context, private val order: ArrayList<Category>, private val listener: (Category) -> Unit)
    : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    override fun getItemCount() = order.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_category, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        order[position].apply {
            holder.bind(this, listener)
        }
    }

    open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var statusId: String? = null
        /**
         * Runs inside with(itemView), so the click listener covers the whole row. It is set again
         * on every bind, so a recycled row reports the item it now shows.
         */
        fun bind(item: Category, listener: (Category) -> Unit) = with(itemView) {
            itemView.findViewById<TextView>(R.id.tvCategoryName).setText(item.cname)
            Glide.with(this.context).load(item.cimg).centerCrop().into(itemView.findViewById<ImageView>(R.id.ivCategoryImage))
            setOnClickListener {
                listener(item)
            }
        }
    }

}
