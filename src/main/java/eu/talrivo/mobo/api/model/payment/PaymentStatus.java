/*
 * A payment's state as read back by its id, with paid as a separate flag.
 */
package eu.talrivo.mobo.api.model.payment;

public class PaymentStatus {

    private String id;
    private String status;
    private boolean paid;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public boolean isPaid() {
        return paid;
    }
}
