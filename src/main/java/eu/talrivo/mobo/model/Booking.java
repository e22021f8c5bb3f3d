/*
 * Gson-mapped booking that holds the chosen date and hour, the candidate mobility solutions,
 * reception types, required and optional operations and promotions, plus user choices such as
 * comments, picked date-time and waiting on premise. Most fields come only from the JSON, while
 * the setters let the caller change the operation lists, promotions, estimated km and user
 * choices. getTotalCost reads the selection state of every operation and promotion, so it reflects
 * whatever selections were made on those objects before the call. getSelectedDate reformats the
 * stored date string for display rather than returning it as stored.
 */
package eu.talrivo.mobo.model;

import com.google.gson.annotations.SerializedName;

import eu.talrivo.mobo.Constants;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

public class Booking {

    private int id;
    private int status;
    private String selectedDate;
    private String selectedHour;
    private String mobilitySolution;
    /**
     * Filled from the "mobilitySolutions" JSON key, while mobilitySolution above is a single
     * string; the two are separate fields.
     */
    @SerializedName("mobilitySolutions") private List<MobilitySolution> mMobilitySolutions;
    private boolean bringsDayBefore;

    /**
     * The annotations map the plain JSON keys onto the m-prefixed field names; without them Gson
     * would look for keys such as "mRequiredOperations".
     */
    @SerializedName("requiredOperations")
    private List<Operation> mRequiredOperations;
    @SerializedName("optionalOperations")
    private List<Operation> mOptionalOperations;

    @SerializedName("promotions")
    private List<Promotion> mPromotions;

    @SerializedName("receptionTypes")
    private List<ReceptionType> mReceptionTypes;

    private String receptionType;

    private String comments;

    /**
     * Has no serialized name and a MutableDateTime type, so it is set through setPickedDateTime
     * rather than taken from the server's date strings.
     */
    private MutableDateTime pickedDateTime;

    private boolean orDayBefore;

    @SerializedName("estimatedKm")
    private int mEstimatedKm;

    private int pin;

    private boolean waitsOnPremise;

    private KeyBoxDropRetrieveState keybox;

    public List<MobilitySolution> getMobilitySolutions() {
        return mMobilitySolutions;
    }

    public void setMobilitySolutions(List<MobilitySolution> mobilitySolutions) {
        this.mMobilitySolutions = mobilitySolutions;
    }

    public List<Operation> getRequiredOperations() {
        return mRequiredOperations;
    }

    public void setRequiredOperations(List<Operation> requiredOperations) {
        this.mRequiredOperations = requiredOperations;
    }

    public List<Operation> getOptionalOperations() {
        return mOptionalOperations;
    }

    public void setOptionalOperations(List<Operation> optionalOperations) {
        this.mOptionalOperations = optionalOperations;
    }

    public List<Promotion> getPromotions() {
        return mPromotions;
    }

    public void setPromotions(List<Promotion> promotions) {
        this.mPromotions = promotions;
    }

    public int getEstimatedKm() {
        return mEstimatedKm;
    }

    public void setEstimatedKm(int estimatedKm) {
        this.mEstimatedKm = estimatedKm;
    }

    public MutableDateTime getPickedDateTime() {
        return pickedDateTime;
    }

    public void setPickedDateTime(MutableDateTime pickedDateTime) {
        this.pickedDateTime = pickedDateTime;
    }

    public boolean isOrDayBefore() {
        return orDayBefore;
    }

    public void setOrDayBefore(boolean orDayBefore) {
        this.orDayBefore = orDayBefore;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getId() {
        return id;
    }

    public int getPin() {
        return pin;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Parses the raw selectedDate with Constants.DATE_PARSER and prints it with
     * Constants.DATE_FORMATTER_LONG, so the stored string must match the parser pattern or the
     * parse throws.
     */
    public String getSelectedDate() {
        return DateTime.parse(selectedDate, Constants.DATE_PARSER).toString(Constants.DATE_FORMATTER_LONG);
    }

    public String getSelectedHour() {
        return selectedHour;
    }

    public boolean isBringsDayBefore() {
        return bringsDayBefore;
    }

    public String getMobilitySolution() {
        return mobilitySolution;
    }

    public List<ReceptionType> getReceptionTypes() {
        return mReceptionTypes;
    }

    public String getReceptionType() {
        return receptionType;
    }

    /**
     * Adds price to total and wallet to discount for every selected required operation, optional
     * operation and promotion. For example, a selected operation at price 50 with wallet 10 plus a
     * selected promotion at price 20 with wallet 0 gives cost 70, discount 10 and total 60.
     * Unselected items count nothing. All three lists must be non-null, since the for-each loops
     * throw NullPointerException on a null list.
     */
    public Cost getTotalCost() {

        double total = 0.0;
        double discount = 0.0;

        for (Operation o : mRequiredOperations) {
            if (o.isSelected()) {
                total += o.getPrice();
                discount += o.getWallet();
            }
        }

        for (Operation o : mOptionalOperations) {
            if (o.isSelected()) {
                total += o.getPrice();
                discount += o.getWallet();
            }
        }

        for (Promotion p : mPromotions) {
            if (p.isSelected()) {
                total += p.getPrice();
                discount += p.getWallet();
            }
        }

        Cost cost = new Cost();
        cost.cost = total;
        cost.discount = discount;
        // No lower bound is applied, so a wallet sum larger than the price sum gives a negative
        // total.
        cost.total = total - discount;

        return cost;
    }

    /**
     * Non-static inner class, so each Cost instance belongs to the Booking that created it; its
     * fields are public and meant to be read directly.
     */
    public class Cost {
        public double cost;
        public double discount;
        public double total;
    }

    public boolean isWaitsOnPremise() {
        return waitsOnPremise;
    }

    public void setWaitsOnPremise(boolean waitsOnPremise) {
        this.waitsOnPremise = waitsOnPremise;
    }

    public KeyBoxDropRetrieveState getKeybox() {
        return keybox;
    }
}
