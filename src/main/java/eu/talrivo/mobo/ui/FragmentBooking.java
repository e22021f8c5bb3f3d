/*
 * Base for the booking step fragments, holding the vehicle and booking that subclasses read and
 * update in their views. Callers set them before the subclass builds its view, because the
 * subclasses use them directly.
 */
package eu.talrivo.mobo.ui;

import eu.talrivo.mobo.model.Booking;
import eu.talrivo.mobo.model.Vehicle;

public class FragmentBooking extends BaseFragment {
    protected Vehicle mCar;
    protected Booking mBooking;

    public void setCar(Vehicle car) {
        this.mCar = car;
    }

    public Vehicle getCar() {
        return mCar;
    }

    public Booking getBooking() {
        return mBooking;
    }

    public void setBooking(Booking booking) {
        mBooking = booking;
    }
}
