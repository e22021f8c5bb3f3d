/*
 * Response event whose result, when present, is a SentMessage object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.SentMessage;

public class MessageSentEvent extends ApiResponseEvent<SentMessage> {
}
