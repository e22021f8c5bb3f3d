/*
 * Wraps a status code and a list of booking passes as returned together, both read-only.
 */
package eu.talrivo.mobo.model;

import java.util.List;

public class BookingPasses {

    private int status;
    private List<BookingPass> bookingPasses;

    public List<BookingPass> getBookingPasses() {
        return bookingPasses;
    }

    public int getStatus() {
        return status;
    }
}
