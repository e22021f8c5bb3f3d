package eu.talrivo.mobo.model;

import java.util.List;

/**
 * One maintenance entry of a vehicle's history: the date ("yyyy-MM-dd"), the mileage and the items
 * done.
 */
public class History {

    private String date;
    private int mileage;
    private List<Item> items;

    public String getDate() {
        return date;
    }

    public int getMileage() {
        return mileage;
    }

    public List<Item> getItems() {
        return items;
    }
}
