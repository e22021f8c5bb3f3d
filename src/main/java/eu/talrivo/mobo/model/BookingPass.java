/*
 * Gson-mapped pass for one booking, bundling a URL, the booking itself, the outlet, vehicle, user,
 * reception type and list of operations, all read-only through getters.
 */
package eu.talrivo.mobo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingPass {

    private String url;
    private Booking booking;
    /**
     * The JSON key "moboOutlet" is mapped onto this outlet field.
     */
    @SerializedName("moboOutlet")
    private Outlet outlet;

    private Vehicle vehicle;

    private User user;

    private String receptionType;

    private List<Operation> operations;

    public String getUrl() {
        return url;
    }

    public Outlet getOutlet() {
        return outlet;
    }

    public Booking getBooking() {
        return booking;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public User getUser() {
        return user;
    }

    public List<Operation> getOperations() {
        return operations;
    }

    public String getReceptionType() {
        return receptionType;
    }
}
