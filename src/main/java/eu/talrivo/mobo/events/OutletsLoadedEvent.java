/*
 * Response event whose result, when present, is an Outlets object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.Outlets;

public class OutletsLoadedEvent extends ApiResponseEvent<Outlets> {
}
