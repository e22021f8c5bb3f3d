/*
 * Holds an id, a name, stolen and retrieved flags, and a separate bike id.
 */
package eu.talrivo.mobo.model

class ScannedBike(
    val id: Int,
    val bikePassName: String,
    val isStolen: Boolean,
    val isRetrieved: Boolean,
    val bikeId: Int,
)
