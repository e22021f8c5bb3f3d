/*
 * Read-only record of one dialog: its ids, unread count, user avatar, owner, two permission flags
 * and one nested SingleMessage. Every field is exposed by a plain getter.
 */
package eu.talrivo.mobo.model;

public class SingleDialog {

    private int dialogId;

    private int moboDealerGroupId;

    private int unreadMessages;

    private String userAvatar;

    private OwnedBy ownedBy;

    /**
     * Primitive like allowPayments, so both read false when the JSON omits them; this one is read
     * through isCanWrite.
     */
    private boolean canWrite;

    private boolean allowPayments;

    private SingleMessage message;

    public int getDialogId() {
        return dialogId;
    }

    public int getMoboDealerGroupId() {
        return moboDealerGroupId;
    }

    public int getUnreadMessages() {
        return unreadMessages;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public OwnedBy getOwnedBy() {
        return ownedBy;
    }

    public boolean isCanWrite() {
        return canWrite;
    }

    public boolean isAllowPayments() {
        return allowPayments;
    }

    public SingleMessage getMessage() {
        return message;
    }

}
