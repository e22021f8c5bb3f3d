/*
 * Exposes the externalDialogId field as getDialogId and the id field as getMessageId.
 */
package eu.talrivo.mobo.model;

public class SentMessage {

    private int externalDialogId;

    private int id;

    public int getDialogId() {
        return externalDialogId;
    }

    public int getMessageId() {
        return id;
    }
}
