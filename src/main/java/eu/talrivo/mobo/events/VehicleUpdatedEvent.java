/*
 * Void response event that keeps an UpdateTransportRequest, set by its only constructor and read
 * back through getRequest.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.api.model.vehicle.UpdateTransportRequest;

public class VehicleUpdatedEvent extends ApiResponseEvent<Void> {

    private UpdateTransportRequest request;

    public VehicleUpdatedEvent(UpdateTransportRequest request) {
        this.request = request;
    }

    public UpdateTransportRequest getRequest() {
        return request;
    }
}
