/*
 * Holds the id of a newly created document.
 */
package eu.talrivo.mobo.model;

public class NewDocument {

    private int documentId;

    public int getDocumentId() {
        return documentId;
    }

}
