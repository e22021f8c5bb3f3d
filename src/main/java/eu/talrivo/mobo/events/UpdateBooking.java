/*
 * Empty class with no fields or methods, so an instance conveys only its type.
 */
package eu.talrivo.mobo.events;

public class UpdateBooking {
}
