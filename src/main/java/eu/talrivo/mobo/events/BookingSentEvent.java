/*
 * Response event whose result, when present, is a BookingPass object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.BookingPass;

public class BookingSentEvent extends ApiResponseEvent<BookingPass> {
}
