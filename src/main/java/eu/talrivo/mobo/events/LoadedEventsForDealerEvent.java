/*
 * EventInfo response event that can be built only with a result or with a Failure, each passed to
 * the matching superclass constructor.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.api.model.Failure;
import eu.talrivo.mobo.model.EventInfo;

public class LoadedEventsForDealerEvent extends ApiResponseEvent<EventInfo> {

    public LoadedEventsForDealerEvent(EventInfo eventInfo) {
        super(eventInfo);
    }

    public LoadedEventsForDealerEvent(Failure failure) {
        super(failure);
    }
}
