/*
 * Immutable pairing of a document, its document type and a flag telling whether the document has
 * been added, all fixed in the constructor.
 */
package eu.talrivo.mobo.model;

public class DocumentIndicator {

    private Document document;
    private DocumentType documentType;
    private boolean isAdded;

    public DocumentIndicator(Document document, DocumentType documentType, boolean isAdded) {
        this.document = document;
        this.documentType = documentType;
        this.isAdded = isAdded;
    }

    public Document getDocument() {
        return document;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public boolean isAdded() {
        return isAdded;
    }
}
