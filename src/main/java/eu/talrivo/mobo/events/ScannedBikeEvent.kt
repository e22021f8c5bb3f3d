/*
 * ApiResponseEvent typed to a single ScannedBike result.
 */
package eu.talrivo.mobo.events

import eu.talrivo.mobo.model.ScannedBike

class ScannedBikeEvent : ApiResponseEvent<ScannedBike>()
