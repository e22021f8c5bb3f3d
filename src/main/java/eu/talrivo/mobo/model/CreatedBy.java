package eu.talrivo.mobo.model;

/**
 * Creator of a bike; only checked for null.
 */
public class CreatedBy {
}
