/*
 * Read-only record of one message: id, creation time, author, read flag, text content, media file
 * and outlet name.
 */
package eu.talrivo.mobo.model;

public class SingleMessage {

    private int id;

    /**
     * Kept as the raw string; no parsing happens here.
     */
    private String createdOn;

    private OwnedBy createdBy;

    /**
     * Gson maps the JSON key isRead to this field by name, and it is read through isRead().
     */
    private boolean isRead;

    private String messageContent;

    private String mediaFile;

    private String moboOutletName;

    public int getId() {
        return id;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public OwnedBy getCreatedBy() {
        return createdBy;
    }

    public String getMoboOutletName() {
        return moboOutletName;
    }

    public boolean isRead() {
        return isRead;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getMediaFile() {
        return mediaFile;
    }
}
