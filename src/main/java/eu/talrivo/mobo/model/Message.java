/*
 * One message in a dialog: outlet, creation time and author, content, optional media file with its
 * type, read flag and an optional action. actionType is compared against the ACTIONTYPE constants
 * and mediaFileType against the MEDIA_TYPE strings. showDate is the only mutable field, set at
 * runtime by the caller through setShowDate.
 */
package eu.talrivo.mobo.model;

public class Message {
    /**
     * Codes matched against actionType; actionContent holds the data for the chosen action.
     */
    public static final int ACTIONTYPE_START_BOOKING = 1;
    public static final int ACTIONTYPE_UPDATE_MILEAGE = 2;
    public static final int ACTIONTYPE_OPEN_URL = 3;
    public static final int ACTIONTYPE_ADD_TO_AGENDA = 4;

    /**
     * Strings matched against mediaFileType; note that video is identified by "movie", not
     * "video".
     */
    public static final String MEDIA_TYPE_IMAGE = "image";
    public static final String MEDIA_TYPE_VIDEO = "movie";
    public static final String MEDIA_TYPE_SOUND = "sound";

    private int id;
    private MessageOutlet outlet;
    /**
     * Kept as the raw string from the data, without date parsing.
     */
    private String createdOn;
    private OwnedBy createdBy;
    private int actionType;
    private String actionContent;
    private String messageContent;
    private String mediaFile;
    private String mediaFileType;
    private boolean isRead;

    /**
     * A flag to indicate this message should display its date label.
     * Populated at runtime.
     */
    private boolean showDate = false;

    public int getId() {
        return id;
    }

    public MessageOutlet getOutlet() {
        return outlet;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public OwnedBy getCreatedBy() {
        return createdBy;
    }

    public int getActionType() {
        return actionType;
    }

    public String getActionContent() {
        return actionContent;
    }

    public String getMediaFileType() {
        return mediaFileType;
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

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }
}
