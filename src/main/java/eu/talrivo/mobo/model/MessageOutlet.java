/*
 * Outlet summary attached to a message, with id, description and avatar.
 */
package eu.talrivo.mobo.model;

import com.google.gson.annotations.SerializedName;

public class MessageOutlet {

    /**
     * The JSON keys are capitalized, so each field needs its SerializedName to map.
     */
    @SerializedName("ID")
    private int id;
    @SerializedName("Description")
    private String description;
    @SerializedName("Avatar")
    private String avatar;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getAvatar() {
        return avatar;
    }
}
