/*
 * Vehicle-specific Transport adding VIN, brand, registration and service dates and mileages,
 * images, service indicators and documents. Dates are stored as strings, and
 * getFirstRegistrationDateFormatted parses one with Joda-Time. isMaintenanceNeeded tests the
 * larger of siiTime and siiMileage against MAINTENANCE_SII_MAX. getDocumentForId searches the
 * documents list. getUpdateVehicleRequest copies the editable fields into an UpdateCarRequest, and
 * setMileage is the way to change mileage before that copy.
 */
package eu.talrivo.mobo.model;

import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.api.model.vehicle.UpdateCarRequest;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class Vehicle extends Transport {

    /**
     * Public, static and non-final, so any code can reassign it, and so can the other thresholds.
     */
    public static int MAINTENANCE_GREEN_MAX = 9;

    public static int MAINTENANCE_ORANGE_MAX = 8;

    /**
     * Copied from MAINTENANCE_GREEN_MAX when the class initializes, so a later reassignment of
     * GREEN does not change it.
     */
    public static int MAINTENANCE_SII_MAX = MAINTENANCE_GREEN_MAX;

    private String vin;

    private Brand brand;

    private String firstRegistrationDate;

    private int siiTime;

    private int siiMileage;

    private String siiText;

    private int mileage;

    private String previousServiceDate;

    private int previousServiceMileage;

    private String nextServiceDate;

    private int nextServiceMileage;

    private int estimatedKmPerYear;

    private int serviceInDays;

    private int serviceInMileage;

    private Image image;

    private List<Image> images;

    private List<ServiceIndicator> serviceIndicators;

    private List<Document> documents;

    public String getVin() {
        return vin;
    }

    public Brand getBrand() {
        return brand;
    }

    public String getFirstRegistrationDate() {
        return firstRegistrationDate;
    }

    public String getFirstRegistrationDateFormatted() {
        // A null or empty date returns null without parsing.
        if(StringUtils.isNotEmpty(firstRegistrationDate)) {
            try {
                // Parses an ISO-style string such as "2015-03-20" and formats it with
                // Constants.DATE_FORMATTER_LONG; any failure prints a stack trace and the method
                // returns null.
                DateTime dateTime = DateTime.parse(firstRegistrationDate);
                return dateTime.toString(Constants.DATE_FORMATTER_LONG);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public int getSiiTime() {
        return siiTime;
    }

    public int getSiiMileage() {
        return siiMileage;
    }

    public String getSiiText() {
        return siiText;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public String getPreviousServiceDate() {
        return previousServiceDate;
    }

    public int getPreviousServiceMileage() {
        return previousServiceMileage;
    }

    public String getNextServiceDate() {
        return nextServiceDate;
    }

    public int getNextServiceMileage() {
        return nextServiceMileage;
    }

    public int getEstimatedKmPerYear() {
        return estimatedKmPerYear;
    }

    public int getServiceInDays() {
        return serviceInDays;
    }

    public int getServiceInMileage() {
        return serviceInMileage;
    }

    public Image getImage() {
        return image;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<ServiceIndicator> getServiceIndicators() {
        return serviceIndicators;
    }

    public List<Document> getDocuments() {
        return documents;
    }

    public Document getDocumentForId(int documentId) {
        if(documents != null) {
            // Linear scan that returns the first document with a matching id; a null list or no
            // match gives null.
            for(Document document : documents) {
                if(documentId == document.getId()) {
                    return document;
                }
            }
        }
        return null;
    }

    public boolean isMaintenanceNeeded() {
        // siiTime 7 and siiMileage 10 give max 10, which is greater than 9, so the result is true;
        // both at 9 give false.
        return Math.max(siiTime, siiMileage) > MAINTENANCE_SII_MAX;
    }

    @Override
    public int getStatus() {
        // Returns the inherited status field unchanged.
        return status;
    }

    public UpdateCarRequest getUpdateVehicleRequest() {
        UpdateCarRequest request = new UpdateCarRequest();
        request.setVIN(vin);
        request.setNickName(nickname);
        request.setMileage(mileage);
        request.setEstimatedKmPerYear(estimatedKmPerYear);
        // The registration number is sent as the license plate.
        request.setLicensePlate(registrationNumber);
        request.setFirstRegistrationDate(firstRegistrationDate);
        // setDealerId is only called when an outlet is present.
        if(outlet != null) {
            request.setDealerId(outlet.getId());
        }
        return request;
    }

}
