/*
 * Holds a vehicle id and a string image id, fixed at construction, with no getters.
 */
package eu.talrivo.mobo.api.model.document;

public class DeleteDocumentImageRequest {

    private int vehicleId;
    private String imageId;

    public DeleteDocumentImageRequest(int vehicleId, String imageId) {
        this.vehicleId = vehicleId;
        this.imageId = imageId;
    }
}
