/*
 * Response event whose result, when present, is a Bookings object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.Bookings;

public class BookingsLoadedEvent extends ApiResponseEvent<Bookings> {
}
