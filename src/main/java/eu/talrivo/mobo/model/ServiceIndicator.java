/*
 * Read-only record of one indicator, with its type, title, linked document id, dates, mileage,
 * percentage, colour and a user-input flag. The two public string constants can be matched against
 * getType(). Dates and colour stay raw strings, and any parsing is left to callers.
 */
package eu.talrivo.mobo.model;

public class ServiceIndicator {

    public static final String INDICATOR_TYPE_TECHNICAL_INSPECTION = "technicalInspectionIndicator";

    public static final String INDICATOR_TYPE_SERVICE_INTERVAL = "serviceIntervalIndicator";

    private String type;

    private String title;

    private int documentId;

    private String expireDate;

    private String nextMaintenance;

    private String lastMaintenance;

    private int actualMileage;

    private int percentage;

    /**
     * Primitive, so it reads false when the JSON lacks it; it is read through isNeedUserInput.
     */
    private boolean needUserInput;

    private String color;

    public String getColor() {
        return color;
    }

    public int getPercentage() {
        return percentage;
    }

    public int getActualMileage() {
        return actualMileage;
    }

    public String getLastMaintenance() {
        return lastMaintenance;
    }

    public String getNextMaintenance() {
        return nextMaintenance;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public int getDocumentId() {
        return documentId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isNeedUserInput() {
        return needUserInput;
    }
}
