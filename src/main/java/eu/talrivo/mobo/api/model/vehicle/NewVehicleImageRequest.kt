/*
 * Holds an id, a user id, a file path and a main-image flag together.
 */
package eu.talrivo.mobo.api.model.vehicle

class NewVehicleImageRequest (val id: Int, val userid: Int, val filePath: String, val isMainImage: Boolean)
