/*
 * Response event whose result, when present, is a HistoryCheckDms object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.HistoryCheckDms;

public class HistoryCheckAndDmsLoadedEvent extends ApiResponseEvent<HistoryCheckDms> {
}
