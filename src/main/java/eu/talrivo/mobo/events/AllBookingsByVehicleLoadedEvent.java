/*
 * Response event whose result, when present, is a BookingPasses object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.BookingPasses;

public class AllBookingsByVehicleLoadedEvent extends ApiResponseEvent<BookingPasses> {}
