/*
 * Holds a bike id paired with an outlet id as one request value.
 */
package eu.talrivo.mobo.api.model.dealer

class ChangeBikeDealerRequest(
    val bikeId: Int,
    val moboOutletId: Int
)
