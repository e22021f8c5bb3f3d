/*
 * Adds bike fields, defaulting to zero or null, to the inherited nickname from
 * UpdateTransportRequest.
 */
package eu.talrivo.mobo.api.model.vehicle

class UpdateBikeRequest : UpdateTransportRequest()
{
    var bikeTypeId = 0
    var brandId = 0
    var color: String? = null
    var id = 0
    var modelDescription: String? = null
}
