/*
 * Holds an image string, an unread-message count and a DocumentType list, read only through
 * getters after deserialization.
 */
package eu.talrivo.mobo.model;

import java.util.List;

public class Setup {

    private String image;

    private int unreadMessages;

    private List<DocumentType> documentTypes;

    public int getUnreadMessages() {
        return unreadMessages;
    }

    public String getImage() {
        return image;
    }

    public List<DocumentType> getDocumentTypes() {
        return documentTypes;
    }
}
