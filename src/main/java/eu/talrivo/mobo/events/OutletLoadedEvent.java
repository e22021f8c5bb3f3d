/*
 * Response event whose result, when present, is a SingleOutlet object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.SingleOutlet;

public class OutletLoadedEvent extends ApiResponseEvent<SingleOutlet> {

}
