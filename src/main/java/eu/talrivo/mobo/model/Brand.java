package eu.talrivo.mobo.model;

import java.io.Serializable;

/**
 * Car brand with an id and a name. Serializable because DecodedVin and DocumentType hold it.
 */
public class Brand implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
