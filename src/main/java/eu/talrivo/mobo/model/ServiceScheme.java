/*
 * Selectable scheme exposed through Field.Fieldable, with its code as the label and its id as text
 * for the value.
 */
package eu.talrivo.mobo.model;

import java.io.Serializable;

public class ServiceScheme implements Serializable, Field.Fieldable {

    private Integer id;

    private String code;

    private boolean isDefault;

    /**
     * Unboxes the Integer id, so it throws NullPointerException when id is null.
     */
    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public boolean isDefault() {
        return isDefault;
    }

    @Override
    public String getLabel() {
        return this.code;
    }

    @Override
    public String getValue() {
        return String.valueOf(this.id);
    }
}
