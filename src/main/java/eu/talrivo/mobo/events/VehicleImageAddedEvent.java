/*
 * Response event whose result, when present, is a list of VehicleImage objects.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.VehicleImage;

import java.util.List;

public class VehicleImageAddedEvent extends ApiResponseEvent<List<VehicleImage>> {
}
