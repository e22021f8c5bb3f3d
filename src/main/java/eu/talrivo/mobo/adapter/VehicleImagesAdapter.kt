/*
 * Shows vehicle images as square thumbnails, marks the main image through the view's selected
 * state, and reports taps to an optional listener. Callers either replace the whole set with
 * addVehicleImages or append one with addVehicleImage. Each path sends the matching RecyclerView
 * notification. Binding loads each image with Glide into an item_vehicle_image row, and clicks
 * resolve the image from the shared items list.
 */
package eu.talrivo.mobo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide

import eu.talrivo.mobo.R
import eu.talrivo.mobo.model.VehicleImage
import eu.talrivo.mobo.ui.custom.SquareBorderImageView

class VehicleImagesAdapter(val context: Context, val adapterListener: AdapterListener<VehicleImage>?) : RecyclerView.Adapter<VehicleImagesAdapter.ImageHolder>() {
    /**
     * This list is public, so callers can read it. The adapter learns of changes only through the
     * two add methods, which issue the notifications.
     */
    val items: MutableList<VehicleImage> = arrayListOf()

    fun addVehicleImages(vehicleImages: List<VehicleImage>) {
        items.clear()
        items.addAll(vehicleImages)
        notifyDataSetChanged()
    }

    /**
     * Only the new last row is announced. With 3 items before the add, size becomes 4 and position
     * 3 is inserted, so existing rows are not rebound.
     */
    fun addVehicleImage(vehicleImage: VehicleImage) {
        items.add(vehicleImage)
        notifyItemInserted(items.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_vehicle_image, parent, false)
        return ImageHolder(view)

    }

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ImageHolder(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        init {
            view.setOnClickListener(this)
        }

        fun bind(vehicleImage: VehicleImage) {
            // Glide loads asynchronously with the adapter's context and shows the placeholder
            // until the image arrives. centerCrop fills the square view by trimming the overflow.
            Glide.with(context).load(vehicleImage.image).centerCrop().placeholder(R.mipmap.placeholder).into(view.findViewById<SquareBorderImageView>(R.id.image))
            // This is set on every bind so a recycled holder does not keep the previous image's
            // main-image state.
            view.findViewById<SquareBorderImageView>(R.id.image).isSelected = vehicleImage.isMainImage

        }

        /**
         * Uses adapterPosition at click time, so positions shifted by inserts resolve to the right
         * image. A tap while the list awaits its next layout has no position and is ignored.
         */
        override fun onClick(view: View?) {
            if (adapterPosition != RecyclerView.NO_POSITION) {
                adapterListener?.onClickedItem(items[adapterPosition])
            }
        }
    }
}
