package `in`.bravara.oshaanttalks.ui.blogs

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

/**
 * Blog rows: the blog's title (cname), author and image (cimg). Keeps a reference to order, not a
 * copy.
 */
class BlogAdapter(private val context: Context, private val order: ArrayList<Category>, private val listener: (Category) -> Unit)
    : RecyclerView.Adapter<BlogAdapter.ViewHolder>() {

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
        fun bind(item: Category, listener: (Category) -> Unit) = with(itemView) {
            itemView.findViewById<TextView>(R.id.tvName).setText(item.cname)
            itemView.findViewById<TextView>(R.id.tvAuther).setText(item.auther_name)
            Glide.with(this.context).load(item.cimg).centerCrop().into(itemView.findViewById<RoundedImageView>(R.id.imageView1))
            setOnClickListener {
                listener(item)
            }
        }
    }

}
