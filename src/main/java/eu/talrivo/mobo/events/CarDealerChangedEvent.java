/*
 * Response event whose result, when present, is an Integer value.
 */
package eu.talrivo.mobo.events;

public class CarDealerChangedEvent extends ApiResponseEvent<Integer> {
}
