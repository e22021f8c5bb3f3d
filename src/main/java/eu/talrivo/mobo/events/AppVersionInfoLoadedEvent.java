/*
 * Response event whose result, when present, is an AppVersionInfo object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.AppVersionInfo;

public class AppVersionInfoLoadedEvent extends ApiResponseEvent<AppVersionInfo> {
}
