/*
 * Flattens a Vehicle and a Booking into plain request fields. Date and time are split into a
 * formatted date string and a zero-padded hour string, and flags become booleans or ints. For
 * single-choice lists, the first selected entry's id is kept. Multi-select lists become their
 * selected ids joined with "*".
 */
package eu.talrivo.mobo.api.model.booking;

import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.model.Booking;
import eu.talrivo.mobo.model.MobilitySolution;
import eu.talrivo.mobo.model.Operation;
import eu.talrivo.mobo.model.Promotion;
import eu.talrivo.mobo.model.ReceptionType;
import eu.talrivo.mobo.model.Vehicle;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SendBookingRequest {

    private int vehicleId;
    private String bookingDate;
    private String bookingHour;
    private boolean waitsOnPremise;
    private int dayBefore;
    private int mileage; // estimated km
    private int mobilityId;
    private String requiredOperations;
    private String optionalOperations;
    private String promotions;
    private String remarks;
    private int receptionTypeId;

    public SendBookingRequest(Vehicle vehicle, Booking booking) {
        vehicleId = vehicle.getId();
        bookingDate = booking.getPickedDateTime().toString(Constants.DATE_PARSER);
        // Pads both parts to two digits, so 9:05 becomes "09:05".
        bookingHour = String.format("%02d:%02d", booking.getPickedDateTime().getHourOfDay(), booking.getPickedDateTime().getMinuteOfHour());
        waitsOnPremise = booking.isWaitsOnPremise();
        // Sent as an int flag: 1 when true, 0 when false.
        dayBefore = booking.isOrDayBefore() ? 1 : 0;
        mileage = booking.getEstimatedKm();

        // The break keeps only the first selected solution; if none is selected, mobilityId stays
        // at its default of 0.
        for (MobilitySolution solution : booking.getMobilitySolutions())
            if (solution.isSelected()) {
                mobilityId = solution.getId();
                break;
            }

        // The list is typed Object so StringUtils.join can take the ids.
        List<Object> operations = new ArrayList<>();
        for (Operation operation : booking.getRequiredOperations())
            if (operation.isSelected())
                operations.add(operation.getId());
        // For example, selected ids 3, 7 and 12 give "3*7*12"; with no selection the result is the
        // empty string.
        requiredOperations = StringUtils.join(operations, "*");

        // A fresh list is needed here; reusing the old one would put the required ids into the
        // optional string.
        operations = new ArrayList<>();
        for (Operation operation : booking.getOptionalOperations())
            if (operation.isSelected())
                operations.add(operation.getId());
        optionalOperations = StringUtils.join(operations, "*");

        List<Integer> promotionIds = new ArrayList<>();
        for (Promotion promotion : booking.getPromotions())
            if (promotion.isSelected())
                promotionIds.add(promotion.getId());
        promotions = StringUtils.join(promotionIds, "*");

        remarks = booking.getComments();

        // Same first-selected rule as the mobility solution; with no selection, receptionTypeId
        // stays 0.
        for (ReceptionType type : booking.getReceptionTypes())
            if (type.isSelected()) {
                receptionTypeId = type.getId();
                break;
            }
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public String getBookingHour() {
        return bookingHour;
    }

    public int getDayBefore() {
        return dayBefore;
    }

    public int getMileage() {
        return mileage;
    }

    public int getMobilityId() {
        return mobilityId;
    }

    public String getRequiredOperations() {
        return requiredOperations;
    }

    public String getOptionalOperations() {
        return optionalOperations;
    }

    public String getPromotions() {
        return promotions;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getReceptionTypeId() {
        return receptionTypeId;
    }

    public boolean isWaitsOnPremise() {
        return waitsOnPremise;
    }

    /**
     * The only setter, so waitsOnPremise is the one value that can change after construction.
     */
    public void setWaitsOnPremise(boolean waitsOnPremise) {
        this.waitsOnPremise = waitsOnPremise;
    }
}
