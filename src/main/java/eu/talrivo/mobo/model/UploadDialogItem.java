package eu.talrivo.mobo.model;

import android.support.annotation.DrawableRes;

/**
 * Entry of the media upload dialog: a text and an icon.
 */
public class UploadDialogItem {

    private String text;
    private int icon;

    public UploadDialogItem(String text, @DrawableRes int icon) {
        this.text = text;
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return text;
    }
}
