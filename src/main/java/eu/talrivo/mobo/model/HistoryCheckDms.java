/*
 * Holds whether a vehicle's history is restricted and the DMS id, both read-only.
 */
package eu.talrivo.mobo.model;

public class HistoryCheckDms {

    private boolean isVehicleHistoryRestricted;
    private String dmsId;

    public boolean isVehicleHistoryRestricted() {
        return isVehicleHistoryRestricted;
    }

    public String getDmsId() {
        return dmsId;
    }
}
