/*
 * PaymentStatus response event that can be built only with a result or with a Failure, each handed
 * to the matching superclass constructor.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.api.model.Failure;
import eu.talrivo.mobo.api.model.payment.PaymentStatus;

public class PaymentStatusEvent extends ApiResponseEvent<PaymentStatus> {

    public PaymentStatusEvent(PaymentStatus result) {
        super(result);
    }

    public PaymentStatusEvent(Failure failure) {
        super(failure);
    }
}
