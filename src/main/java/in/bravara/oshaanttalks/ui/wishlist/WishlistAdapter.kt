/*
 * Binds each Category in the shared list to a row that shows a title, an image loaded with Glide,
 * a click handler and a remove icon. When online, tapping remove posts a RemoveWishList request
 * with the item's vId and the stored user id, then starts MainActivity right after queueing it,
 * without waiting for the reply. A reply with success true removes the item from the list and
 * notifies the RecyclerView; in every case the server's message is shown in a toast.
 */
package `in`.bravara.oshaanttalks.ui.wishlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.models.Category
import `in`.bravara.oshaanttalks.models.Login
import `in`.bravara.oshaanttalks.sync.GsonRequest
import `in`.bravara.oshaanttalks.ui.MainActivity
import `in`.bravara.oshaanttalks.ui.base.BaseActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.PreferenceUtils

class WishlistAdapter(
    private var context: Context,
    private val order: ArrayList<Category>, private val listener: (Category) -> Unit
) : RecyclerView.Adapter<WishlistAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return order.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_wishlist,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The remove click uses the position read when this row was bound, which is why removals
        // later trigger a rebind of the following rows.
        val itemPosition = holder.adapterPosition
        holder.bind(order[position], listener)
        holder.imageRemove?.setOnClickListener {
            removeAt(itemPosition)
        }
    }

    private fun removeAt(position: Int) {
        // The cast requires an activity context; WishlistActivity passes itself.
        if (AppUtils.isNetworkConnected(context as BaseActivity)) {
            delete(order[position].vId.toString(), position)
            MainActivity.start(
                context
            )
        } else {
            Toast.makeText(
                context,
                "Kindly Check Your Internet Connection...",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Assigned in bind, so it is null until the row is first bound.
         */
        var imageRemove: ImageView? = null
        var statusId: String? = null
        /**
         * Puts the title and image into the row and makes a click on the whole row call the
         * listener with this item.
         */
        fun bind(item: Category, listener: (Category) -> Unit) = with(itemView) {
            findViewById<TextView>(R.id.tvName).text = item.vTitle


            imageRemove = findViewById<ImageView>(R.id.iv_remove)
            Glide.with(itemView.context)
                .load(item.vImage)
                .centerCrop()
                .into(itemView.findViewById<RoundedImageView>(R.id.imageView1))
            setOnClickListener {
                listener(item)
            }
        }
    }

    /**
     * Only a success flag that is exactly true counts; a null or false flag leaves the list
     * unchanged.
     */
    private fun delete(id: String, position: Int) {
        val queue = AppUtils.requestQueue(context)
        val url = AppUtils.API_URL + "RemoveWishList"
        val params: MutableMap<String, String> = HashMap()
        params["videoid"] = id
        params["userid"] = PreferenceUtils.getUserId(context)
        val stringRequest = GsonRequest<Login>(
            Request.Method.POST, url, Login::class.java, params, Response.Listener {
                it?.let {
                    if (it.success == true) {
                        order.removeAt(position)
                        notifyItemRemoved(position)
                        // Rebinds the rows after the removed one so their stored positions move
                        // down by one. For example, removing index 1 from 4 items leaves 3, and
                        // the former rows 2 and 3 rebind as 1 and 2.
                        notifyItemRangeChanged(position, order.size)
                        Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()

                    } else {
                        Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }, Response.ErrorListener {
                // Volley errors only show a toast; the list is left as it was.
                Toast.makeText(context, "something went wrong", Toast.LENGTH_LONG).show()
            })
        queue.add(stringRequest)
    }

}
