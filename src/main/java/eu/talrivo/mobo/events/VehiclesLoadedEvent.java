/*
 * Response event whose result, when present, is a Vehicles object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.Vehicles;

public class VehiclesLoadedEvent extends ApiResponseEvent<Vehicles> {
}
