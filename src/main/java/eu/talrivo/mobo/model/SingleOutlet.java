/*
 * Holds one outlet whose coordinates come as a single location string in the form
 * latitude,longitude. getLatitude and getLongitude split that string at the comma and parse each
 * half on every call.
 */
package eu.talrivo.mobo.model;

public class SingleOutlet {

    private int id;

    private String name;

    private String address;

    private String city;

    private String website;

    private String location;

    private String zipCode;

    private String image;

    private Country country;

    private String emailAftersales;
    private String emailSales;

    private String phoneAftersales;
    private String phoneSales;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public Country getCountry() {
        return country;
    }

    public String getEmailAftersales() {
        return emailAftersales;
    }

    public String getEmailSales() {
        return emailSales;
    }

    public String getPhoneAftersales() {
        return phoneAftersales;
    }

    public String getPhoneSales() {
        return phoneSales;
    }

    public String getWebsite() {
        return website;
    }

    public String getLocation() {
        return location;
    }

    public double getLatitude() {
        // An empty location gives 0 for both coordinates; a null location throws
        // NullPointerException here.
        if(this.location.equals("")){
            return 0d;
        }

        // For "50.85,4.35" the split gives "50.85" and "4.35", so this returns 50.85; a
        // non-numeric part throws NumberFormatException.
        return Double.valueOf(this.location.split(",")[0]);
    }

    public double getLongitude() {
        if(this.location.equals("")){
            return 0d;
        }

        // A location with no comma has no index 1, so this throws ArrayIndexOutOfBoundsException.
        return Double.valueOf(this.location.split(",")[1]);
    }

    public String getImage() {
        return image;
    }
}
