/*
 * Wraps the list of history entries for a vehicle.
 */
package eu.talrivo.mobo.model;

import java.util.List;

public class HistoryInfo {

    private List<History> vehicleHistory;

    public List<History> getVehicleHistory() {
        return vehicleHistory;
    }
}
