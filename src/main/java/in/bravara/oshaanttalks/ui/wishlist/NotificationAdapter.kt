/*
 * RecyclerView adapter that shows each Notification in the list as one list_item_newest row, with
 * title, author name and image. It hands the tapped item to the listener the caller passes in. The
 * row count and contents are read from the list on every bind.
 */
package `in`.bravara.oshaanttalks.ui.wishlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.models.Notification
import kotlinx.android.synthetic.main.list_item_newest.view.*

class NotificationAdapter(
        private var context: Context,
        private val order: ArrayList<Notification>,
        private val listener: (Notification) -> Unit

) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return order.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_newest, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(order[position], listener)
    }



    open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var statusId: String? = null;
        /**
         * Every bind rewrites all three views and replaces the click listener, so a recycled row
         * reports the item it shows now.
         */
        fun bind(item: Notification, listener: (Notification) -> Unit) = with(itemView) {
            tvName.text=item.title
            tvAuther.text=item.auther_name
            Glide.with(itemView.context).load(item.image).centerCrop().into(imageView1);
            setOnClickListener {
                listener(item)
            }
        }
    }
}
