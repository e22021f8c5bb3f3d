/*
 * Transport subtype holding a bike's brand, type, optional pass, creator and image, plus a
 * maintenance flag.
 */
package eu.talrivo.mobo.model

class Bike(
    val createdOn: String,
    val createdBy: CreatedBy?,
    val brand: BikeBrand,
    val color: String?,
    val bikeType: BikeType,
    val image: String?,
    val bikePass: BikePass?,
    val bikePassName: String,
    val passNumber: String?,
    val requiresMaintenance: Boolean
) : Transport()
