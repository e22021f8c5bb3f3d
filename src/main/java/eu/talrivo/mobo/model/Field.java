package eu.talrivo.mobo.model;

import android.text.InputFilter;
import android.text.InputType;

import eu.talrivo.mobo.util.Ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Generic field used in Dynamic Lists
 *
 */
public class Field implements Serializable {

    /**
     * Values for dataType. Each must stay distinct, because dataType is compared against these
     * constants with ==.
     */
    public static final int TYPE_STRING = 1;
    public static final int TYPE_PHONE = 2;
    public static final int TYPE_DATE = 3;
    public static final int TYPE_INTEGER = 4;
    public static final int TYPE_DEALER = 5;
    public static final int TYPE_COUNTRY = 6;
    public static final int TYPE_EMAIL = 7;
    public static final int TYPE_VIN = 8;
    public static final int TYPE_LANGUAGE = 9;
    public static final int TYPE_LIST = 10;
    public static final int TYPE_MAX_DATE = 11;
    public static final int TYPE_LICENSE_PLATE = 12;
    public static final int TYPE_BIKE_BRAND = 13;
    public static final int TYPE_BIKE_TYPE = 14;

    private String key;
    private String title;
    private int fieldId;

    /**
     * All three flags start true, so a new field is required, enabled and editable until a setter
     * changes it.
     */
    private boolean required = true;
    private boolean enabled = true;
    private boolean editable = true;

    private List<Validater> mValidaters;

    /**
     * the data type the value holds
     */
    private int dataType;

    /**
     * indicates the input options such as capitalization, suggestions and auto complete. Refer to <b>InputType</b> for more options.
     * The default value is 0.
     */
    private int inputType = InputType.TYPE_NULL;

    /**
     * WARNING: For internal use only.
     *
     * <br><br>
     *
     * The value object holds the value of the field that will be sent to the API.
     */
    private Object value;

    /**
     * The array of filters to restrict the field appropriately based on the data type.
     */
    private InputFilter[] filters;

    private String label;

    private List<Fieldable> values;

    /**
     * optional suffix to display at the end
     * ex. <b>27</b> <i>years old</i>
     */
    private String suffix = null;

    /**
     * only display numbers as formatted according to the system
     */
    private boolean formatNumbers = false;

    /**
     * field which is responsible to ask for confirmation of this field
     */
    private Confirmation mConfirmation;

    public Field() {
        super();
    }

    /**
     * Delegates with a null value, the TYPE_NULL input type and no suffix.
     */
    public Field(String key, String title, String label, int dataType, boolean required) {
        this(key, title, label, dataType, null, InputType.TYPE_NULL, null);
        this.required = required;
    }

    public Field(String key, String title, String label, int dataType, Object value, int inputType, String suffix) {
        super();
        this.key = key;
        this.title = title;
        this.label = label;
        this.dataType = dataType;
        this.value = value;
        this.inputType = inputType;
        this.suffix = suffix;
    }

    public int getFieldId() {
        return fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * With TYPE_INTEGER and formatNumbers on, the stored label is ignored and value is formatted
     * instead. Example: value "27" with suffix "years old" gives the formatted 27, a space, then
     * "years old".
     */
    public String getLabel() {
        String _label = label;
        //format label so to be displayed in the proper form for user
        if (getDataType() == TYPE_INTEGER && formatNumbers) {
            int integer = 0;//just in case input value will not be an integer
            try {
                 integer = Integer.parseInt(String.valueOf(value));
            } catch(NumberFormatException e) {
                e.printStackTrace();
            }
            _label = Ui.formatNumber(integer);
        }
        // String.format renders a null label as "null" in front of the suffix.
        if (getSuffix() != null) {
            return String.format("%s %s", _label, getSuffix());
        }
        return _label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Uses one string both as the displayed label and as the value.
     */
    public void setLabelAndValue(String labelAndValue) {
        this.label = labelAndValue;
        this.value = labelAndValue;
    }

    public void setLabelAndValue(String label, Object value) {
        this.label = label;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public List<Fieldable> getValues() {
        return values;
    }

    public void setValues(List<Fieldable> values) {
        this.values = values;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public InputFilter[] getFilters() {
        return filters;
    }

    public void setFilters(InputFilter[] filters) {
        this.filters = filters;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Returns null until the first addValidater call creates the list.
     */
    public List<Validater> getValidaters() {
        return mValidaters;
    }

    /**
     * Creates the list lazily. Validaters keep insertion order, and duplicates are allowed.
     */
    public void addValidater(Validater validater) {
        if (mValidaters == null) {
            mValidaters = new ArrayList<Validater>();
        }
        mValidaters.add(validater);
    }

    public Confirmation getConfirmation() {
        return mConfirmation;
    }

    public void setConfirmation(Confirmation confirmation) {
        this.mConfirmation = confirmation;
    }

    public boolean isFormatNumbers() {
        return formatNumbers;
    }

    public void setFormatNumbers(boolean formatNumbers) {
        this.formatNumbers = formatNumbers;
    }

    /**
     * List option that exposes a value and a display label.
     */
    public interface Fieldable {
        String getValue();
        String getLabel();
    }
}
