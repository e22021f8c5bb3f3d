package eu.talrivo.mobo.model;

/**
 * Entry of the planned and past booking lists. No member is read.
 */
public class BookingInfo {
}
