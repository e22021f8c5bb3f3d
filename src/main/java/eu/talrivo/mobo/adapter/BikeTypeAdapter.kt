/*
 * Lists bike types with their description and a selected-state check mark, and hands a tapped type
 * to an optional listener. addBikeTypes replaces the shared items list and triggers a full rebind.
 * Holders come from list_item_bike_type and are bound by position. Each holder registers itself as
 * its row's click listener and looks up the tapped type in the same list.
 */
package eu.talrivo.mobo.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import eu.talrivo.mobo.R
import eu.talrivo.mobo.model.BikeType

class BikeTypeAdapter(val adapterListener: AdapterListener<BikeType>?) : RecyclerView.Adapter<BikeTypeAdapter.BikeTypeViewHolder>() {
    private val items:MutableList<BikeType> = arrayListOf()

    /**
     * This is a full replacement, not an append. Calling it with [a, b] after [x, y, z] leaves two
     * rows, a and b.
     */
    fun addBikeTypes(bikeTypes: List<BikeType>) {
        items.clear()
        items.addAll(bikeTypes)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BikeTypeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_bike_type, parent, false)
        return BikeTypeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BikeTypeViewHolder, position: Int) {
        holder.bindView(items[position])
    }

    inner class BikeTypeViewHolder(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        /**
         * The listener is attached once per holder, not on every bind, because the handler looks
         * up the item from adapterPosition rather than capturing it.
         */
        init {
            view.setOnClickListener(this)
        }

        fun bindView(bikeType: BikeType) {
            view.findViewById<TextView>(R.id.text_bike_type_name).text = bikeType.description
            // Each bind resets the check, so a reused holder never shows a previous type's state.
            // INVISIBLE rather than GONE keeps the row layout stable.
            if (bikeType.selected) {
                view.findViewById<ImageView>(R.id.image_check).visibility = View.VISIBLE
            } else {
                view.findViewById<ImageView>(R.id.image_check).visibility = View.INVISIBLE
            }
        }

        override fun onClick(view: View?) {
            if (adapterPosition != RecyclerView.NO_POSITION) adapterListener?.onClickedItem(items[adapterPosition])
        }
    }
}
