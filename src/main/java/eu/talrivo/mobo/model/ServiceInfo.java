/*
 * Wrapper exposing the vehicleServiceSchema list of Service entries.
 */
package eu.talrivo.mobo.model;

import java.util.List;

public class ServiceInfo {

    private List<Service> vehicleServiceSchema;

    public List<Service> getVehicleServiceSchema() {
        return vehicleServiceSchema;
    }
}
