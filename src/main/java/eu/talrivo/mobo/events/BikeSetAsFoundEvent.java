/*
 * Void response event, so only the failure tells success from failure.
 */
package eu.talrivo.mobo.events;

public class BikeSetAsFoundEvent extends ApiResponseEvent<Void> {

}
