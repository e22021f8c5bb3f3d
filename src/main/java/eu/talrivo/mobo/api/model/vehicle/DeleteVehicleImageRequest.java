/*
 * Pairs a numeric vehicle id with a string image id, both fixed at construction.
 */
package eu.talrivo.mobo.api.model.vehicle;

public class DeleteVehicleImageRequest {

    private int vehicleId;
    private String imageId;

    public DeleteVehicleImageRequest(int vehicleId, String imageId) {
        this.vehicleId = vehicleId;
        this.imageId = imageId;
    }
}
