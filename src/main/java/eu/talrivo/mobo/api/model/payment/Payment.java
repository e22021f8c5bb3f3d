package eu.talrivo.mobo.api.model.payment;

/**
 * A payment as created by the payment API: the user pays it at checkoutUrl.
 */
public class Payment {

    private String id;
    private double amount;
    private String description;
    private String status;
    private String checkoutUrl;

    public String getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getCheckoutUrl() {
        return checkoutUrl;
    }
}
