/*
 * Holds the signed-in user's profile: names, contact details, address parts, country id, language
 * and documents. location is the one field with a setter. getCountryName turns countryId into a
 * name from a string-array resource, and getFullAddress joins the address parts with that name
 * into one line.
 */
package eu.talrivo.mobo.model;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import eu.talrivo.mobo.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class User {

    private int id;

    private String title;

    private String name;

    private String firstName;

    private String lastName;

    private String email;

    private String avatar;

    private String phoneNumber;

    private String mobileNumber;

    private String address;

    private String houseNumber;

    private String houseLetterBox;

    private String zipCode;

    private String city;

    private int countryId;

    private String languageCode;

    private LatLng location;

    private List<Document> documents;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getHouseLetterBox() {
        return houseLetterBox;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getCountryName(Context context) {
        // Read from resources on every call, so the result follows the device locale.
        String[] countryCodes = context.getResources().getStringArray(R.array.countries);

        // country ids are 1-based indexes into the countries array
        if(countryId-1 >=0 && countryId-1 < countryCodes.length) {
            // countryId 1 reads countryCodes[0].
            return countryCodes[countryId-1];
        }

        // Returned for countryId 0, a negative id, or an id past the array's length.
        return "";
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public List<Document> getDocuments() {
        return documents;
    }

    public String getFullAddress(Context context) {
        String country = getCountryName(context);
        // Address "Main St", houseNumber "5", zipCode "1000" and city "Town" give "Main St 5, 1000
        // Town, " plus the country name. Null parts become empty strings, so all-missing data
        // still yields the commas and spaces. houseLetterBox is not part of the string.
        return String.format("%s %s, %s %s, %s", StringUtils.defaultString(address), StringUtils.defaultString(houseNumber), StringUtils.defaultString(zipCode), StringUtils.defaultString(city), country);
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }
}
