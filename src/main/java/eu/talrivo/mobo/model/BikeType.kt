/*
 * Bike type record in which only the selected flag is mutable.
 */
package eu.talrivo.mobo.model

class BikeType(
    val id: Int,
    val description: String,
    val code: String,
    val externalCode: String,
    val isElectrical: Boolean,
    var selected: Boolean
)
