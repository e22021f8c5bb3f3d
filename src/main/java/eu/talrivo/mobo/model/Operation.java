package eu.talrivo.mobo.model;

/**
 * Maintenance operation offered in a booking. The selected flag is kept on the client.
 */
public class Operation {

    private int id;
    private String description;
    private double price;
    private double wallet;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public double getWallet() {
        return wallet;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
