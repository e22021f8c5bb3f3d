/*
 * ApiResponseEvent typed to a list of Outlet results.
 */
package eu.talrivo.mobo.events

import eu.talrivo.mobo.model.Outlet

class NewOutletsLoadedEvent : ApiResponseEvent<List<Outlet>>()
