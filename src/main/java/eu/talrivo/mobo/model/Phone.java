package eu.talrivo.mobo.model;

/**
 * Phone entry of an outlet. No member is read.
 */
public class Phone {
}
