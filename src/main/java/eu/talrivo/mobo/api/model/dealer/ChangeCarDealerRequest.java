/*
 * Pairs a vehicle id with a dealer outlet id, set once in the constructor, with no getters.
 */
package eu.talrivo.mobo.api.model.dealer;

public class ChangeCarDealerRequest {

    private int vehicleId;
    private int dealerOutletId;

    public ChangeCarDealerRequest(int vehicleId, int dealerOutletId) {
        this.vehicleId = vehicleId;
        this.dealerOutletId = dealerOutletId;
    }
}
