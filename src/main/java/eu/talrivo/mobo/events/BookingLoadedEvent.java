/*
 * Response event whose result, when present, is a Booking object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.Booking;

public class BookingLoadedEvent extends ApiResponseEvent<Booking> {
}
