/*
 * Exposes a reception type's id, title and two descriptions through getters only. The selected
 * flag is the one value with a setter, so client code can mark a choice on the same object.
 */
package eu.talrivo.mobo.model;

/**
 * Way the car is received at the outlet. The long description holds HTML.
 */
public class ReceptionType {

    private int id;
    private String title;
    private String shortDescription;
    private String longDescription;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
