/*
 * Plain holder of a vehicle id and a dialog id, both fixed at construction; it is not an
 * ApiResponseEvent and carries no failure.
 */
package eu.talrivo.mobo.events;

public class RefreshMessagesEvent {

    private int vehicleId;
    private int dialogId;

    public RefreshMessagesEvent(int vehicleId, int dialogId) {
        this.vehicleId = vehicleId;
        this.dialogId = dialogId;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public int getDialogId() {
        return dialogId;
    }
}
