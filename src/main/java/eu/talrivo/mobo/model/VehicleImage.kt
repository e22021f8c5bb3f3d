/*
 * Describes one image string with an id and main and thumbnail flags.
 */
package eu.talrivo.mobo.model

class VehicleImage(
    val id: Int,
    val image: String,
    val isMainImage: Boolean,
    val isThumbnail: Boolean,
)
