/*
 * Models one outlet record with address, contact details, phone list, country and coordinates,
 * filled by Gson from JSON. Every field except selected is only read after deserialization, and
 * setSelected is the one mutator. NameComparator sorts outlets by name, and getLabel builds a
 * display string from name and city.
 */
package eu.talrivo.mobo.model;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Outlet {

    private int id;

    /**
     * Gson writes the key "name" but also accepts "description" on input; zip and image follow the
     * same pattern with zipCode and avatar.
     */
    @SerializedName(value = "name", alternate = {"description"})
    private String name;

    private String address;

    @SerializedName(value = "zip", alternate = {"zipCode"})
    private String zip;

    private String city;

    @SerializedName(value = "image", alternate = {"avatar"})
    private String image;

    private String website;

    private boolean hasKeyBox;

    private List<Phone> phones;

    private Country country;

    /**
     * Boxed, so it stays null when the JSON omits it, and callers must check it before unboxing;
     * the same holds for longitude.
     */
    private Double latitude;

    private Double longitude;

    private boolean selected;

    private String emailAfterSales;

    private String phoneAfterSales;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getZip() {
        return zip;
    }

    public String getCity() {
        return city;
    }

    public String getImage() {
        return image;
    }

    public String getWebsite() {
        return website;
    }

    public Country getCountry() {
        return country;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getEmailAfterSales() {
        return emailAfterSales;
    }

    public String getPhoneAfterSales() {
        return phoneAfterSales;
    }

    public boolean hasKeyBox() {
        return hasKeyBox;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static class NameComparator implements Comparator<Outlet> {
        @Override
        public int compare(Outlet o1, Outlet o2) {
            // Both names must be non-null, and the order is case-sensitive, so "Zed" sorts before
            // "alpha".
            return o1.getName().compareTo(o2.getName());
        }
    }
    public String getLabel() {
        // With name "Alpha" and city "Brook" this gives "Alpha (Brook)"; an empty city gives just
        // "Alpha", and a null name gives an empty string.
        return (StringUtils.isNotEmpty(name) && StringUtils.isNotEmpty(city)) ? String.format("%s (%s)", name, city) : StringUtils.defaultString(name);
    }

}
