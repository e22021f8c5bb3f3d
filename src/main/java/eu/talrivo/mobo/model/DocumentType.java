/*
 * Serializable document type with an id, a display translation, a brand and country, and a set of
 * boolean flags for the fields that belong to the type. toString returns the translation, so a
 * widget that labels items with toString shows that text.
 */
package eu.talrivo.mobo.model;

import java.io.Serializable;

public class DocumentType implements Serializable {

    private int id;
    private String translation;

    /**
     * Each boolean marks whether a field of that name applies to this document type.
     */
    private boolean contactId;
    private boolean meansOfTransportId;
    /**
     * Unlike its neighbours this one is an int code rather than a flag.
     */
    private int typeOfTransport;
    private boolean email;
    private boolean phone;
    private boolean phone2;
    private boolean startDate;
    private boolean expireDate;
    private boolean company;
    private boolean contract;
    private Brand brand;
    private Country country;

    public int getId() {
        return id;
    }

    public String getTranslation() {
        return translation;
    }

    public boolean isContactId() {
        return contactId;
    }

    public boolean isMeansOfTransportId() {
        return meansOfTransportId;
    }

    public int getTypeOfTransport() {
        return typeOfTransport;
    }

    public boolean isEmail() {
        return email;
    }

    public boolean isPhone() {
        return phone;
    }

    public boolean isPhone2() {
        return phone2;
    }

    public boolean isStartDate() {
        return startDate;
    }

    public boolean isExpireDate() {
        return expireDate;
    }

    public boolean isCompany() {
        return company;
    }

    public boolean isContract() {
        return contract;
    }

    public Brand getBrand() {
        return brand;
    }

    public Country getCountry() {
        return country;
    }

    /**
     * Returns the translation as is, so a null translation makes toString return null.
     */
    @Override
    public String toString() {
       return translation;
    }
}
