/*
 * Holds four integer ids together: the object, its type, the user and the image.
 */
package eu.talrivo.mobo.api.model.vehicle

class MainVehicleImageRequest(val id: Int, val objectType: Int, val userid: Int, val imageId: Int){
}
