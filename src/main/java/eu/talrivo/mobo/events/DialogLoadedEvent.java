/*
 * Response event whose result, when present, is a Dialog object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.Dialog;

public class DialogLoadedEvent extends ApiResponseEvent<Dialog> {
}
