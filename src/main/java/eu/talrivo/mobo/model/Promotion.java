package eu.talrivo.mobo.model;

/**
 * Promotion offered in a booking; the wallet amount is its discount. The selected flag is kept on
 * the client.
 */
public class Promotion {

    private int id;
    private String name;
    private String description;
    private String image;
    private double price;
    private double wallet;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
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
