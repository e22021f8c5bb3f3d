/*
 * Holds a vehicle id, a service mileage and a service date, all set by the constructor.
 */
package eu.talrivo.mobo.api.model.vehicle;

public class UpdateServiceRequest {
    private int vehicleId;
    private int serviceMileage;
    /**
     * Kept as a plain string, and no format is checked here.
     */
    private String serviceDate;


    public UpdateServiceRequest(int vehicleId, int serviceMileage, String serviceDate) {
        this.vehicleId = vehicleId;
        this.serviceMileage = serviceMileage;
        this.serviceDate = serviceDate;

    }
}
