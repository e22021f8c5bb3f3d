/*
 * Shows bike brands as rows, each with the brand's description and a check mark that mirrors its
 * selected flag, and passes tapped brands to an optional listener. A caller swaps in a full list
 * through addBikeBrands. RecyclerView then inflates rows from list_item_bike_brand and binds each
 * one by position from the same items list. The click handler reads that list too, so a tap
 * resolves to whatever brand sits at that position when the tap happens.
 */
package eu.talrivo.mobo.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import eu.talrivo.mobo.R
import eu.talrivo.mobo.model.BikeBrand

/**
 * When adapterListener is null, taps do nothing, because the click handler calls it through a safe
 * call.
 */
class BikeBrandAdapter(val adapterListener: AdapterListener<BikeBrand>?) : RecyclerView.Adapter<BikeBrandAdapter.BikeBrandViewHolder>() {
    private val items:MutableList<BikeBrand> = arrayListOf()

    /**
     * This replaces the list rather than appending to it, so an empty list clears every row.
     * notifyDataSetChanged rebinds all visible rows, since no narrower change is reported.
     */
    fun addBikeBrands(bikeBrands: List<BikeBrand>) {
        items.clear()
        items.addAll(bikeBrands)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BikeBrandViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_bike_brand, parent, false)
        return BikeBrandViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BikeBrandViewHolder, position: Int) {
        holder.bindView(items[position])
    }

    inner class BikeBrandViewHolder(val view: View) : RecyclerView.ViewHolder(view),View.OnClickListener {

        init {
            view.setOnClickListener(this)
        }

        fun bindView(bikeBrand: BikeBrand) {
            view.findViewById<TextView>(R.id.text_bike_brand_name).text = bikeBrand.description
            // Both branches set the visibility because holders are recycled: a holder last bound
            // to a selected brand would otherwise keep its check. INVISIBLE keeps the icon's
            // space, so the name does not shift.
            if (bikeBrand.selected) {
                view.findViewById<ImageView>(R.id.image_check).visibility = View.VISIBLE
            } else {
                view.findViewById<ImageView>(R.id.image_check).visibility = View.INVISIBLE
            }
        }

        override fun onClick(view: View?) {
            // The guard stops items from being indexed with NO_POSITION (-1) while a data change
            // waits for layout.
            if (adapterPosition != RecyclerView.NO_POSITION) adapterListener?.onClickedItem(items[adapterPosition])
        }

    }
}
