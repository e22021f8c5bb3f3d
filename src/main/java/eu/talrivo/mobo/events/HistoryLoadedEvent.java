/*
 * Response event whose result, when present, is a HistoryInfo object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.HistoryInfo;

public class HistoryLoadedEvent extends ApiResponseEvent<HistoryInfo> {
}
