/*
 * Shows a searchable list of Search items in a RecyclerView, loading each row's image with Glide
 * and reporting taps to a ContactsAdapterListener. The adapter keeps two lists: contactList, fixed
 * at construction, and contactListFiltered, which starts as the same list and is what binding,
 * item count and click handling all read. The filter from getFilter builds a new list from
 * contactList, and publishResults swaps it into contactListFiltered and redraws the rows, so row
 * positions refer to the most recently published list.
 */
package com.bravara.dailyreport.fragment.client

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.models.Search

class ContactsAdapter(private val context: Context, private val contactList: List<Search>, listener: ContactsAdapterListener) : RecyclerView.Adapter<ContactsAdapter.MyViewHolder>(), Filterable {
    /**
     * Null only until the init block runs; the !! reads in binding, counting and clicks depend on
     * init assigning contactList here first.
     */
    private var contactListFiltered: List<Search>? = null
    private val listener: ContactsAdapterListener

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView
        var author: TextView
        var image: RoundedImageView

        init {
            name = view.findViewById(R.id.tvName)
            author = view.findViewById(R.id.tvAuther)
            image = view.findViewById(R.id.imageView1)
            // Looks up the item by the holder's current adapter position in the filtered list, so
            // after filtering, a tap on row 0 reports the first match rather than contactList[0].
            view.setOnClickListener { listener.onContactSelected(contactListFiltered!![adapterPosition]) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_newest, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val contact = contactListFiltered!![position]
        holder.name.text = contact.title
        holder.author.text = contact.auther_name

        // centerCrop scales the image to fill the rounded view and crops the overflow;
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(contact.image).centerCrop().into(holder.image)

    }

    override fun getItemCount(): Int {
        // The count follows the filtered list, so 3 matches out of 20 items gives 3 rows.
        return contactListFiltered!!.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            protected override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                // An empty query restores the whole list. Otherwise a new list is built, and
                // contactList keeps every item. This runs on a background thread, so the shown rows
                // change only in publishResults.
                val filtered =
                    if (charString.isEmpty()) {
                        contactList
                    } else {
                        val filteredList: MutableList<Search> = ArrayList()
                        for (row in contactList) {

                            // match on title, category, author or description; a missing field matches nothing
                            if (row.title?.toLowerCase()?.contains(charString.toLowerCase()) == true || row.category?.toLowerCase()?.contains(charString.toLowerCase()) == true || row.auther_name?.toLowerCase()?.contains(charString.toLowerCase()) == true || row.vDiscription?.toLowerCase()?.contains(charString.toLowerCase()) == true) {
                                filteredList.add(row)
                            }
                        }
                        filteredList
                    }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            protected override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                // Runs on the main thread after performFiltering and replaces the displayed list;
                // notifyDataSetChanged rebinds every row because no per-item diff is computed.
                contactListFiltered = filterResults.values as ArrayList<Search>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Callback for row taps; it receives the Search item taken from the filtered list.
     */
    interface ContactsAdapterListener {
        fun onContactSelected(contact: Search)
    }

    /**
     * Stores the listener and shows the full list before any filter has run.
     */
    init {
        this.listener = listener
        contactListFiltered = contactList
    }
}
