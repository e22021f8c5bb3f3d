/*
 * Serializable image that can point to remote large and thumbnail images with an image id, or to a
 * local File. Each constructor fills only one side, so the other fields stay null.
 */
package eu.talrivo.mobo.model;

import java.io.File;
import java.io.Serializable;

public class Image implements Serializable {
    private String largeImage;
    private String imageId;
    private String thumbImage;
    private File localImage;

    /**
     * Leaves every field null; the remote fields have no setters in this class.
     */
    public Image() {
    }

    /*
     * Initialize an image backed by a local file
     */
    public Image(File localImage){
        this.localImage = localImage;
    }

    public String getLargeImage() {
        return largeImage;
    }

    public String getImageId() {
        return imageId;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public File getLocalImage() {
        return localImage;
    }
}
