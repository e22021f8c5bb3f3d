/*
 * Holds an item string and a newItem string, both read-only.
 */
package eu.talrivo.mobo.model;

public class Item {

    private String item;
    private String newItem;

    public String getItem() {
        return item;
    }

    public String getNewItem() {
        return newItem;
    }
}
