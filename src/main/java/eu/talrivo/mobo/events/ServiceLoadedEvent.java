/*
 * Response event whose result, when present, is a ServiceInfo object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.ServiceInfo;

public class ServiceLoadedEvent extends ApiResponseEvent<ServiceInfo> {
}
