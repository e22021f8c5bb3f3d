/*
 * Serializable position and time, with an optional picture path assigned after construction.
 */
package eu.talrivo.mobo.model

import java.io.Serializable

class ParkedCar(
    val latitude: Double,
    val longitude: Double,
    val parkTime: String
) : Serializable {
    var picturePath: String? = null
}
