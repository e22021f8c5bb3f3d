/*
 * Groups bookings into planned and past lists, each mapped from the JSON key of the same name and
 * replaceable through setters.
 */
package eu.talrivo.mobo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Bookings {

    /**
     * The serialized names equal the field names, so renaming a field keeps the JSON mapping
     * intact as long as the annotation stays.
     */
    @SerializedName("plannedBookings")
    private List<BookingInfo> plannedBookings;
    @SerializedName("pastBookings")
    private List<BookingInfo> pastBookings;

    public List<BookingInfo> getPlannedBookings() {
        return plannedBookings;
    }

    public void setPlannedBookings(List<BookingInfo> plannedBookings) {
        this.plannedBookings = plannedBookings;
    }

    public List<BookingInfo> getPastBookings() {
        return pastBookings;
    }

    public void setPastBookings(List<BookingInfo> pastBookings) {
        this.pastBookings = pastBookings;
    }
}
