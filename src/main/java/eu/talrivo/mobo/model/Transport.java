/*
 * Abstract base holding the fields shared by transport kinds: id, type, registration, nickname,
 * image, model, wallet, outlet, unread count and status. Fields are protected, so subclasses such
 * as Vehicle read them directly. Gson also accepts the keys nickName, modelDescription and
 * moboOutlet on input. vehicleType is the only field with a setter, and SortByStatus gives a list
 * order.
 */
package eu.talrivo.mobo.model;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

import org.apache.commons.lang3.builder.CompareToBuilder;

public abstract class Transport {

    protected int id;

    protected String vehicleType;

    protected String registrationNumber;

    @SerializedName(value = "nickname", alternate = {"nickName"})
    protected String nickname;

    protected String thumbImage;

    @SerializedName(value = "model", alternate = {"modelDescription"})
    protected String model;

    protected boolean useWallet;

    /**
     * Balance read through getWallet; useWallet is a separate flag that is not checked here.
     */
    protected double wallet;

    @SerializedName(value = "outlet", alternate = {"moboOutlet"})
    protected Outlet outlet;

    /**
     * Separate from outlet, so it can hold a name even when no Outlet object came in the JSON.
     */
    protected String outletName;

    protected int unreadMessages;

    protected int status;

    public int getId() {
        return id;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public String getNickname() {
        return nickname;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public String getModel() {
        return model;
    }

    public boolean isUseWallet() {
        return useWallet;
    }

    public double getWallet() {
        return wallet;
    }

    public int getUnreadMessages() {
        return unreadMessages;
    }

    public Outlet getOutlet() {
        return outlet;
    }

    public String getOutletName() {
        return outletName;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Sorts by status ascending, then by nickname.
     */
    public static class SortByStatus implements Comparator<Transport> {

        @Override
        public int compare(Transport lhs, Transport rhs) {
            CompareToBuilder builder = new CompareToBuilder();
            builder.append(lhs.getStatus(), rhs.getStatus());
            // Only consulted on a status tie; CompareToBuilder puts a null nickname before a
            // non-null one and compares the rest case-sensitively, so "Zed" precedes "alpha".
            builder.append(lhs.getNickname(), rhs.getNickname());
            return builder.toComparison();
        }
    }
}
