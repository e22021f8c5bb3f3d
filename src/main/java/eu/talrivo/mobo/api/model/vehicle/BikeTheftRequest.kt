/*
 * Mutable theft record whose fields all have defaults: id 0, coordinates an empty string, other
 * text null.
 */
package eu.talrivo.mobo.api.model.vehicle

class BikeTheftRequest(
    var id: Int = 0,
    var theftDate: String? = null,
    var theftLocationDescription: String? = null,
    var theftCoordinates: String? = "",
    var comment: String? = null
)
