/*
 * Shows Category entries as rows with title, author and a rounded image, for the newest items.
 * Each holder inflates list_item_newest, and every bind fills the row from the item at its
 * position. A tap on the row passes that item to the caller's listener. The list is the caller's
 * own, read by reference, so any change needs a notify call to show.
 */
package `in`.bravara.oshaanttalks.ui.home.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.models.Category

class NewestAdapter(private val context: Context, private val order: ArrayList<Category>, private val listener: (Category) -> Unit)
    : RecyclerView.Adapter<NewestAdapter.ViewHolder>() {

    override fun getItemCount() = order.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_newest, parent, false)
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
         * The listener is set again on each bind, so a reused row reports its current item. Inside
         * with(itemView), this.context is the row view's context, which Glide uses to tie the load
         * to it.
         */
        fun bind(item: Category, listener: (Category) -> Unit) = with(itemView) {
            itemView.findViewById<TextView>(R.id.tvName).setText(item.vTitle)
            itemView.findViewById<TextView>(R.id.tvAuther).setText(item.auther_name)
            Glide.with(this.context).load(item.vImage).centerCrop().into(itemView.findViewById<RoundedImageView>(R.id.imageView1))
            setOnClickListener {
                listener(item)
            }
        }
    }

}
