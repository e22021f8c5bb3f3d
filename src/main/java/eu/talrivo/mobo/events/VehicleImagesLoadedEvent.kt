/*
 * ApiResponseEvent typed to a list of VehicleImage results.
 */
package eu.talrivo.mobo.events

import eu.talrivo.mobo.model.VehicleImage

class VehicleImagesLoadedEvent : ApiResponseEvent<List<VehicleImage>>()
