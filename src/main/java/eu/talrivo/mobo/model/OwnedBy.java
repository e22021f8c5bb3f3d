package eu.talrivo.mobo.model;

/**
 * Owner or writer of a dialog or message, with a display name and an avatar url.
 */
public class OwnedBy {

    private String name;
    private String avatar;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
