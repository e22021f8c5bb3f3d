/*
 * Response event whose result, when present, is a Transport object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.Transport;

public class VehicleLoadedEvent extends ApiResponseEvent<Transport> {}
