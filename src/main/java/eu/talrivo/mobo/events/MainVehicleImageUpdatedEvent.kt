/*
 * ApiResponseEvent typed with Void, so it carries no result value.
 */
package eu.talrivo.mobo.events

class MainVehicleImageUpdatedEvent : ApiResponseEvent<Void>()
