package eu.talrivo.mobo.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import eu.talrivo.mobo.R
import eu.talrivo.mobo.model.Outlet

/**
 * Adapter for the outlet list. Each row shows the name, then zip and city, with a check mark for
 * the selected outlet.
 */
class NewOutletsAdapter(val adapterListener: AdapterListener<Outlet>?): RecyclerView.Adapter<NewOutletsAdapter.OutletHolder> (){

    private val items:MutableList<Outlet> = arrayListOf()

    /**
     * Replaces every outlet at once and redraws the whole list.
     */
    fun addOutlets(outlets: List<Outlet>){
        items.clear()
        items.addAll(outlets)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutletHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_outlet, parent, false)
        return OutletHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OutletHolder, position: Int) {
        holder.bindView(items[position])
    }

    inner class OutletHolder(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * Looks up the clicked outlet by its current adapter position at click time.
         */
        override fun onClick(view: View?) {
            if (adapterPosition != RecyclerView.NO_POSITION) adapterListener?.onClickedItem(items[adapterPosition])
        }

        init {
            view.setOnClickListener(this)
        }

        fun bindView(outlet: Outlet) {
            view.findViewById<TextView>(R.id.name).text = outlet.name
            // Joins zip and city with one space. A null value is printed as the text "null".
            view.findViewById<TextView>(R.id.location).text = String.format("%s %s", outlet.zip, outlet.city)
            // GONE removes the check's space entirely, unlike the INVISIBLE used by the bike
            // lists.
            if (outlet.isSelected) {
                view.findViewById<ImageView>(R.id.check).visibility = View.VISIBLE
            } else {
                view.findViewById<ImageView>(R.id.check).visibility = View.GONE
            }
        }
    }
}
