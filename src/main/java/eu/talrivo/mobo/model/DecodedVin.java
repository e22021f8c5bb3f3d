/*
 * Serializable vehicle details decoded from a VIN: brand, model, carline and carline code,
 * registration number and first registration date, model year, last known mileage, whether the
 * vehicle is already attached to the user, its service schemes and the VIN itself. All fields are
 * read-only through getters.
 */
package eu.talrivo.mobo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DecodedVin implements Serializable {

    private Brand brand;
    private String model;
    private String carline;
    private String registrationNumber;
    private String firstRegistrationDate;
    /**
     * True when the vehicle is already linked to the user account.
     */
    private boolean alreadyAttachedToUser;
    private int lastKnownMileage;
    private String modelYear;
    private int carlineCode;

    /**
     * Mapped from the JSON key "serviceSchemeList" onto a field with a shorter name.
     */
    @SerializedName("serviceSchemeList")
    private List<ServiceScheme> serviceSchemes;

    private String vin;

    public Brand getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getCarline() {
        return carline;
    }

    public String getFirstRegistrationDate() {
        return firstRegistrationDate;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public boolean isAlreadyAttachedToUser() {
        return alreadyAttachedToUser;
    }

    public int getLastKnownMileage() {
        return lastKnownMileage;
    }

    public String getModelYear() {
        return modelYear;
    }

    public int getCarlineCode() {
        return carlineCode;
    }

    public List<ServiceScheme> getServiceSchemes() {
        return serviceSchemes;
    }

    public String getVin() {
        return vin;
    }
}
