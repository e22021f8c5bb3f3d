package eu.talrivo.mobo.model;

/**
 * Replacement mobility offered during a booking, such as a courtesy car.
 */
public class MobilitySolution {

    private int id;
    private String description;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
