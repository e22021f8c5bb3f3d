package eu.talrivo.mobo.api.model.vehicle

class UpdateCarRequest : UpdateTransportRequest() {

    var dealerId:Int = 0
    var estimatedKmPerYear:Int = 0
    /**
     * These may be null, as the vehicle's JSON may lack them. Reading the lateinit selectedImage
     * before assigning it throws UninitializedPropertyAccessException.
     */
    var firstRegistrationDate:String? = null
    var licensePlate:String? = null
    var VIN:String? = null
    var mileage:Int = 0
    lateinit var selectedImage:String

}
