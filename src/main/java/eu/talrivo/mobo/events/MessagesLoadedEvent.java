/*
 * Response event whose result, when present, is a SingleDialog object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.SingleDialog;

public class MessagesLoadedEvent extends ApiResponseEvent<SingleDialog> {

}
