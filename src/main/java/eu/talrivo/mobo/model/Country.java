package eu.talrivo.mobo.model;

import java.io.Serializable;

/**
 * Country of a document type or an outlet. No member is read; Serializable because DocumentType
 * holds it.
 */
public class Country implements Serializable {
}
