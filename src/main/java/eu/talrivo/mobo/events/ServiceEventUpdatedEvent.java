/*
 * Response event whose result, when present, is an Integer value.
 */
package eu.talrivo.mobo.events;

public class ServiceEventUpdatedEvent extends ApiResponseEvent<Integer> {
}
