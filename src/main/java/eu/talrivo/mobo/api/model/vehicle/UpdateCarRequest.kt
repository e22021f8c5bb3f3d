package eu.talrivo.mobo.api.model.vehicle

class UpdateCarRequest : UpdateTransportRequest() {

    var dealerId:Int = 0
    var estimatedKmPerYear:Int = 0
    /**
     * Reading these lateinit fields before assigning them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var firstRegistrationDate:String
    lateinit var licensePlate:String
    lateinit var VIN:String
    var mileage:Int = 0
    lateinit var selectedImage:String

}
