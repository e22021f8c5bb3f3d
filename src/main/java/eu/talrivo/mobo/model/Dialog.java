package eu.talrivo.mobo.model;

import java.util.List;

/**
 * Conversation record for one vehicle and dealer group, with its id, unread count, user avatar,
 * owner, write and payment permissions and its list of messages. Only allowPayments can be changed
 * after creation.
 */
public class Dialog {

    private int dialogId;
    private int vehicleId;
    private int moboDealerGroupId;
    private int unreadMessages;
    private String userAvatar;
    private OwnedBy ownedBy;
    /**
     * Whether the user may write in this dialog.
     */
    private boolean canWrite;
    private boolean allowPayments;

    private List<Message> messages;

    public int getDialogId() {
        return dialogId;
    }

    public int getVehicleId() {
        return vehicleId;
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

    public List<Message> getMessages() {
        return messages;
    }

    public boolean isAllowPayments() {
        return allowPayments;
    }

    public void setAllowPayments(boolean allowPayments) {
        this.allowPayments = allowPayments;
    }
}
