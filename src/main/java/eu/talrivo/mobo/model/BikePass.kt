/*
 * Issued pass linking a bike's type, brand, owner and issuing Outlet with sticker and side images;
 * only number is nullable.
 */
package eu.talrivo.mobo.model

class BikePass(
    val id: Int,
    val bikePassName: String,
    val issuedOn: String,
    val issuedBy: Outlet,
    val isNewBike: Boolean,
    val type: BikeType,
    val brand: BikeBrand,
    val owner: User,
    val passNumber: String,
    val number: String?,
    val stickerImage: String,
    val sticker2Image: String,
    val leftSideImage: String,
    val rightSideImage: String,
    val isStolen: Boolean
)
