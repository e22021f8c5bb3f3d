/*
 * Pairs a vehicle id with a dmsId string, set once in the constructor.
 */
package eu.talrivo.mobo.api.model.dmsid;

public class UpdateDmsId {

    private int vehicleId;
    private String dmsId;

    public UpdateDmsId(int vehicleId, String dmsId) {
        this.vehicleId = vehicleId;
        this.dmsId = dmsId;
    }
}
