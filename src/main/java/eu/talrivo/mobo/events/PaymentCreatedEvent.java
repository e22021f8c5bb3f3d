/*
 * Payment response event that can be built only with a Payment result or with a Failure, each
 * passed up to ApiResponseEvent.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.api.model.Failure;
import eu.talrivo.mobo.api.model.payment.Payment;

public class PaymentCreatedEvent extends ApiResponseEvent<Payment> {

    public PaymentCreatedEvent(Payment result) {
        super(result);
    }

    public PaymentCreatedEvent(Failure failure) {
        super(failure);
    }
}
