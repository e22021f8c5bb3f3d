/*
 * Holds one message's fields, fixed at construction with getters only. dialogId is a boxed Integer
 * so it can be null, unlike the primitive ids. filePath goes with mediaType.
 */
package eu.talrivo.mobo.api.model.dialogs;

public class SendMessageRequest {

    /**
     * The kind of file at filePath: either IMAGE or VIDEO.
     */
    public enum MediaType {
        IMAGE, VIDEO
    }

    // can be empty
    private Integer dialogId;
    private int moboDealerGroupId;
    private String messageContent;
    private int vehicleId;
    private String filePath;
    private MediaType mediaType;

    public SendMessageRequest(Integer dialogId, int moboDealerGroupId, String messageContent, int vehicleId, String filePath, MediaType mediaType) {
        this.dialogId = dialogId;
        this.moboDealerGroupId = moboDealerGroupId;
        this.messageContent = messageContent;
        this.vehicleId = vehicleId;
        this.filePath = filePath;
        this.mediaType = mediaType;
    }

    public Integer getDialogId() {
        return dialogId;
    }

    public int getMoboDealerGroupId() {
        return moboDealerGroupId;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getFilePath() {
        return filePath;
    }

    public MediaType getMediaType() {
        return mediaType;
    }
}
